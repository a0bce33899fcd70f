/**
 * Helpers for 16.16 fixed point: products and shifted dividends widen to long before shifting, and
 * a zero divisor yields Integer.MAX_VALUE. Example: magnitudeFixed(3.0, 4.0) sums 9.0 and 16.0 as
 * 1638400; isqrt gives 1280, and shifting left by 8 gives 327680, which is 5.0.
 */
public class FixedMath
{
	public static final int multiplyFixed(int value1,int value2)
	{
		return (int) (((long)(value1)*(long)(value2))>>16);
	}

	public static final int divideFixed(int value1,int value2)
	{
		return value2 == 0 ? Integer.MAX_VALUE : (int) (((long)(value1) << 16) / (long)value2);
	}

	public static final int magnitudeFixed(int value1,int value2)
	{
		return (int) (isqrt((((long)(value1)*(long)(value1))>>16)+(((long)(value2)*(long)(value2))>>16)));
	}

	// Digit-by-digit square root in base 100; the result is shifted into 16.16 fixed point.
	public static long isqrt(long n)
	{
	    long scale = 0L;
	    long power = 1L;
	    for(long rest = n; rest > 0L; rest = n / power)
	    {
	        scale = power;
	        power *= 100L;
	    }

	    long root = 0L;
	    for(; scale > 0L; scale /= 100L)
	    {
	        long prefix = n / scale;
	        long base = 10L * root;
	        for(long digit = base; digit < base + 10L && digit * digit <= prefix; digit++)
	        {
	            root = digit;
	        }
	    }
	    return root << 8;
	}
}

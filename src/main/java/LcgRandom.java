public class LcgRandom {
    public static long seed;

    public static final void setSeed(int value) {
        LcgRandom.seed = value;
    }

    public static final int nextBits8() {
        // State stays at 48 bits. Shifting right by 40 leaves 8 bits (0..255), and the shift by 32
        // in nextBits16 leaves 16 bits.
        LcgRandom.seed = 25214903917L * LcgRandom.seed + 11L;
        LcgRandom.seed &= 281474976710655L;
        return (int) (LcgRandom.seed >>> 40);
    }

    public static final int nextBits16() {
        LcgRandom.seed = 25214903917L * LcgRandom.seed + 11L;
        LcgRandom.seed &= 281474976710655L;
        return (int) (LcgRandom.seed >>> 32);
    }
}

import java.io.File;

import org.junit.Test;
import org.junit.runner.Description;
import org.junit.runner.Runner;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.device.DeviceFactory;

/**
 * Runs a test class inside MicroEmulator: starts the MIDlet headless on a 240x320 device, waits
 * for its first frame, then loads the test class through the MIDlet's class loader, so the test
 * shares the MIDlet's classes and static state, and sees the emulator's MIDletBridge. Resources
 * in target/test-bank come before the MIDlet's own.
 */
public class InEmulator extends Runner
{
	public static final String BANK = "target/test-bank";

	private final Runner tests;

	public InEmulator(Class<?> testClass) throws Exception
	{
		new File(BANK).mkdirs();
		Headless.main(new String[]{"--logCallLocation","false","--resizableDevice","240","320","--appclasspath",BANK,"PMMIDlet"});
		MIDletClassLoader loader = (MIDletClassLoader) MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
		loader.disableClassPreporcessing(Test.class);
		loader.disableClassPreporcessing(InEmulator.class);
		loader.disableClassPreporcessing(MIDletBridge.class);
		Class<?> screen = loader.loadClass("GameScreen");
		for(int i=0;i<500&&screen.getField("frameCounter").getInt(null)==0;i++)
			Thread.sleep(10);
		tests = new BlockJUnit4ClassRunner(loader.loadClass(testClass.getName()));
	}

	public Description getDescription()
	{
		return tests.getDescription();
	}

	public void run(RunNotifier notifier)
	{
		tests.run(notifier);
	}

	/**
	 * The colour the phone's screen shows now at x, y.
	 */
	public static int screenPixel(int x,int y)
	{
		int[] rgb = new int[1];
		DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage().getRGB(rgb,0,1,x,y,1,1);
		return rgb[0]&0xFFFFFF;
	}
}

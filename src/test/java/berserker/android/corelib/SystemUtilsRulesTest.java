package berserker.android.corelib;

import static org.junit.Assert.*;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilsRulesTest {

	@Test
	public void formatSizeUsesTheLargest1024Unit() {
		assertEquals("0", SystemUtils.formatSize(0));
		assertEquals("0", SystemUtils.formatSize(-1));
		assertEquals("1,023 byte", SystemUtils.formatSize(1023));
		assertEquals("1 KB", SystemUtils.formatSize(1024));
		assertEquals("1.5 KB", SystemUtils.formatSize(1536));
		assertEquals("1 TB", SystemUtils.formatSize(1L << 40));
	}

	@Test
	public void cpuArchMatchesExactAbisBeforeTheArmeabiPrefix() {
		String[] abis = { "armeabi-v7a", "armeabi", "arm64-v8a", "x86", "x86_64", "mips64", "riscv64" };
		CpuArch[] arches = { CpuArch.arm_v7a, CpuArch.arm, CpuArch.arm64_v8a, CpuArch.x86, CpuArch.x86_64,
				CpuArch.mips64, CpuArch.unknown };
		for (int i = 0; i < abis.length; i++) {
			ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", abis[i]);
			assertEquals(abis[i], arches[i], SystemUtils.getCpuArch());
		}
	}
}

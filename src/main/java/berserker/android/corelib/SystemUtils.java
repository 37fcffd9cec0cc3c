/*
 * Static helpers that format byte counts and query the running Android build for its SDK level and
 * CPU ABI.
 */
package berserker.android.corelib;

import android.os.Build;

import berserker.util.StringUtils;

import java.text.DecimalFormat;

public class SystemUtils {

	public final static String lineSeparator = System.getProperty("line.separator");	
	
	static public String formatSize(long size) {
	    // Zero and negative sizes return "0" without a unit.
	    String retval = "0";
	    if (size > 0) {
	        String[] units = new String[] { "byte", "KB", "MB", "GB", "TB" };
	        // The unit index is the base-1024 logarithm truncated: 1536 gives about 1.06, so unit
	        // 1, and 1536/1024 formats as "1.5 KB"; 500 gives unit 0 and "500 byte".
	        int unit = (int) (Math.log10(size) / Math.log10(1024));
	        retval = (new DecimalFormat("#,##0.#")).format(size / Math.pow(1024, unit)) + " " + units[unit];
	    }
	    return retval;
	    
	}
	
	public static boolean isKitKatWatchOrNewer() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH;
    }

    public static boolean isSdkAtLeast(final int sdkVersion) {
        return sdkVersion <= Build.VERSION.SDK_INT;
    }

	public static CpuArch getCpuArch(){
        final String cpuAbi = getCpuAbi();
        if (cpuAbi.equals("armeabi-v7a")) {
            return CpuArch.arm_v7a;
        } else if (cpuAbi.equals("arm64-v8a")) {
            return CpuArch.arm64_v8a;
        } else if (cpuAbi.equals("mips")) {
            return CpuArch.mips;
        } else if (cpuAbi.equals("mips64")) {
            return CpuArch.mips64;
        } else if (cpuAbi.equals("x86")) {
            return CpuArch.x86;
        } else if (cpuAbi.equals("x86_64")) {
            return CpuArch.x86_64;
        } else if (cpuAbi.startsWith("armeabi")) {
            return CpuArch.arm;
        } else {
            return CpuArch.unknown;
        }
    }

    public static String getCpuAbi() {
        return StringUtils.normalize(Build.CPU_ABI);
    }

}

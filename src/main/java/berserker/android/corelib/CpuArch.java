/*
 * Lists the processor families that SystemUtils.getCpuArch maps ABI strings onto.
 */
package berserker.android.corelib;

public enum CpuArch {
    unknown, arm, arm_v7a, arm64_v8a, mips, mips64, x86, x86_64,
}

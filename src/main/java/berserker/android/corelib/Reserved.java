/*
 * Empty final class with no fields, methods or constructors declared.
 */
package berserker.android.corelib;

public final class Reserved {
}

// Stand-in for architectury's EventResult, written for this mod's calls: pass, or stop with false.
package dev.architectury.event;

/**
 * Only pass and interruptFalse exist here; architectury's EventResult also has interruptTrue and
 * interruptDefault.
 */
public final class EventResult {
    private static final EventResult PASS = new EventResult(false, null);
    private static final EventResult FALSE = new EventResult(true, false);

    private final boolean interrupts;
    private final Boolean value;

    private EventResult(boolean interrupts, Boolean value) {
        this.interrupts = interrupts;
        this.value = value;
    }

    public static EventResult pass() { return PASS; }

    public static EventResult interruptFalse() { return FALSE; }

    public boolean interruptsFurtherEvaluation() { return interrupts; }

    public boolean isFalse() { return Boolean.FALSE.equals(value); }
}

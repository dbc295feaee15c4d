/*
 * Holds two shared instances, FIRST with kind 0 and SECOND with kind 1, and invoke on either only
 * returns Unit.INSTANCE. Any other kind given to the constructor makes invoke throw a
 * NullPointerException.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Shared no-op lambda instances; {@code kind} selects the instance.
 */
public final class NoOpUnitAction extends Lambda implements Function0 {
    public final int kind;

    public NoOpUnitAction(int kind) {
        super(0);
        this.kind = kind;
    }

    public static final NoOpUnitAction FIRST = new NoOpUnitAction(0);
    public static final NoOpUnitAction SECOND = new NoOpUnitAction(1);

    @Override
    public final Object invoke() {
        if (kind != 0 && kind != 1) {
            throw null;
        }
        return Unit.INSTANCE;
    }
}

package solver;

import androidx.constraintlayout.core.SolverVariable;
import androidx.constraintlayout.core.widgets.ConstraintAnchor;

/**
 * The constraint solver's linear system (constraintlayout-core).
 */
public class LinearSystem extends androidx.constraintlayout.core.LinearSystem {
    /** The solved value of the anchor's variable, rounded; 0 when it has none. */
    public static int solvedValue(ConstraintAnchor anchor) {
        SolverVariable variable = anchor.getSolverVariable();
        return variable == null ? 0 : (int) (variable.computedValue + 0.5f);
    }
}

package constraints;

import androidx.constraintlayout.core.widgets.ConstraintAnchor;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;

import solver.LinearSystem;

/**
 * The container that holds the widgets (constraintlayout-core). The chain counts follow the
 * library's after each addition to a system.
 */
public class RootWidget extends ConstraintWidgetContainer {
    public final ConstraintAnchor left = mLeft;
    public final ConstraintAnchor top = mTop;
    public final ConstraintAnchor right = mRight;
    public final ConstraintAnchor bottom = mBottom;
    public int horizontalChainsCount;
    public int verticalChainsCount;

    public void addToSystem(LinearSystem system, boolean optimize) {
        addToSolver(system, optimize);
        countChains();
    }

    void countChains() {
        horizontalChainsCount = mHorizontalChainsSize;
        verticalChainsCount = mVerticalChainsSize;
    }
}

package constraints;

import androidx.constraintlayout.core.widgets.Chain;
import androidx.constraintlayout.core.widgets.ConstraintWidget;

import java.util.ArrayList;

import solver.LinearSystem;

public final class ChainSolver {
    /** Adds the constraints of the root's chains on the axis that start among the widgets. */
    public static void solve(RootWidget root, LinearSystem system, ArrayList<Widget> widgets, int orientation) {
        Chain.applyChainConstraints(root, system, new ArrayList<ConstraintWidget>(widgets), orientation);
    }
}

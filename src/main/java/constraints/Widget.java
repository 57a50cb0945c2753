package constraints;

import androidx.constraintlayout.core.widgets.ConstraintAnchor;
import androidx.constraintlayout.core.widgets.ConstraintWidget;

import solver.LinearSystem;

/**
 * A constraint widget (constraintlayout-core) under the names that WidgetChain uses. parent and
 * debugName follow the library's own; the chain ids are handed to the library's groups when the
 * widget is added to a system.
 */
public class Widget extends ConstraintWidget {
    public final ConstraintAnchor left = mLeft;
    public final ConstraintAnchor top = mTop;
    public final ConstraintAnchor right = mRight;
    public final ConstraintAnchor bottom = mBottom;
    public final ConstraintAnchor baseline = mBaseline;
    public ConstraintWidget parent;
    public String debugName;
    public int horizontalChain = -1;
    public int verticalChain = -1;

    public Widget(String debugName) {
        setDebugName(debugName);
    }

    @Override
    public void setParent(ConstraintWidget widget) {
        super.setParent(widget);
        parent = widget;
    }

    @Override
    public void setDebugName(String name) {
        super.setDebugName(name);
        debugName = name;
    }

    public void addToSystem(LinearSystem system, boolean optimize) {
        horizontalGroup = horizontalChain;
        verticalGroup = verticalChain;
        addToSolver(system, optimize);
        if (parent instanceof RootWidget) {
            ((RootWidget) parent).countChains();
        }
    }
}

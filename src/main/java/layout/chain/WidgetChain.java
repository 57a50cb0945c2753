package layout.chain;

import androidx.constraintlayout.core.LinearSystem;
import androidx.constraintlayout.core.widgets.Chain;
import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import measure.MeasureResult;

/**
 * A chain groups a set of widgets constrained along one particular axis
 * (horizontally, vertically or both) so that they can be measured together.
 */
public final class WidgetChain {

  public static int serial;

  /**
   * List of the related widgets in this chain
   */
  public ArrayList<ConstraintWidget> widgets;

  public int id;

  public int orientation;

  public int headId;

  public ArrayList<MeasureResult> results;

  public WidgetChain(int orientation) {
    this.orientation = orientation;
    this.id = serial++;
    this.widgets = new ArrayList<>();
    this.headId = -1;
  }

  /**
   * Merge chains instances having chains anchoring this one
   *
   * @param chains the list of gathered chains
   */
  public final void addToList(ArrayList<WidgetChain> chains) {
    int size = widgets.size();

    // Only a non-empty chain that has a head is merged into the chain whose id equals headId.
    if (headId != -1 && size > 0) {
      for (int j = 0; j < chains.size(); j++) {
        WidgetChain wc = chains.get(j);
        if (headId == wc.id) {
          absorb(this.orientation, wc);
        }
      }
    }

    // Empty chains are dropped from the list so they are never measured.
    if (size == 0) chains.remove(this);
  }

  /**
   * Ask the solver to measure a specific chain
   *
   * @param linearSystem System used to resolve the widget layout
   * @param type         For chains orientation (HORIZONTAL, VERTICAL)
   * @return The measured size
   */
  public final int measure(LinearSystem linearSystem, int type) {
    ArrayList<ConstraintWidget> widgets = this.widgets;
    int count = widgets.size();

    // An empty chain measures 0 and leaves both the system and results untouched.
    if (count == 0) return 0;

    //first of all we reset the linearSystem
    ConstraintWidgetContainer parent = (ConstraintWidgetContainer) widgets.get(0).mParent;
    // The system is reset before the parent and widgets are added, so terms from an earlier
    // measure cannot leak in.
    linearSystem.reset();
    parent.addToSolver(linearSystem, false);

    //then we add the chain to the linearSystem
    for (int i = 0; i < widgets.size(); i++) {
      ConstraintWidget widget = widgets.get(i);
      widget.addToSolver(linearSystem, false);
    }

    // Chain constraints are added only for the requested axis, and only when the parent reports
    // chains on that axis.
    if (type == 0 && parent.mHorizontalChainsSize > 0) {
      Chain.applyChainConstraints(parent, linearSystem, widgets, 0);
    }

    if (type == 1 && parent.mVerticalChainsSize > 0) {
      Chain.applyChainConstraints(parent, linearSystem, widgets, 1);
    }

    //we minimize the system
    try {
      linearSystem.minimize();
    } catch (Exception e) {
      e.printStackTrace();
    }

    // results gets one entry per widget, in the same order as widgets.
    results = new ArrayList<>();

    //read the solved anchors of each widget and collect one result per widget
    for (int i = 0; i < widgets.size(); i++) {
      ConstraintWidget widget = widgets.get(i);
      MeasureResult measureResult = new MeasureResult();
      new WeakReference<ConstraintWidget>(widget);

      linearSystem.getObjectVariableValue(widget.mLeft);
      linearSystem.getObjectVariableValue(widget.mTop);
      linearSystem.getObjectVariableValue(widget.mRight);
      linearSystem.getObjectVariableValue(widget.mBottom);
      linearSystem.getObjectVariableValue(widget.mBaseline);

      results.add(measureResult);
    }

    // The size is the solved parent extent, e.g. left 0 and right 320 give 320. Any type other
    // than 0 is read as vertical. The values must be read before the reset below.
    int size = 0;
    //We finally check if we have a new measured size
    if (type == 0) {
      int left = linearSystem.getObjectVariableValue(parent.mLeft);
      int right = linearSystem.getObjectVariableValue(parent.mRight);
      size = right - left;
      linearSystem.reset();
    } else {
      int top = linearSystem.getObjectVariableValue(parent.mTop);
      int bottom = linearSystem.getObjectVariableValue(parent.mBottom);
      size = bottom - top;
      linearSystem.reset();
    }

    return size;
  }

  /**
   * Merge the widgets belonging to this chain into the anchoring one
   *
   * @param orientation Chain's root orientation
   * @param chain       The chain to anchor
   */
  public final void absorb(int orientation, WidgetChain chain) {
    //merge the widgets of this chain into the anchoring one
    for (ConstraintWidget widget : widgets) {
      // Widgets already in the target chain are not added twice. Every widget's chain id on the
      // given axis is repointed either way.
      if (!chain.widgets.contains(widget)) {
        chain.widgets.add(widget);
      }
      if (orientation == 0) {
        widget.horizontalGroup = chain.id;
      } else {
        widget.verticalGroup = chain.id;
      }
    }

    // This chain's head becomes the target, so a later addToList merges it there.
    this.headId = chain.id;
  }

  @Override
  public final String toString() {
    // Orientation 0, 1 and 2 print as Horizontal, Vertical and Both; any other value prints as
    // Unknown.
    String result = orientation == 0 ? "Horizontal" :
        orientation == 1 ? "Vertical" :
            orientation == 2 ? "Both" : "Unknown";
    result += " [" + id + "] <";

    for (ConstraintWidget widget : widgets) {
      result += " " + widget.getDebugName();
    }
    return result + " >";
  }

}

package layout.chain;

import static org.junit.Assert.assertEquals;

import androidx.constraintlayout.core.LinearSystem;
import androidx.constraintlayout.core.widgets.ConstraintAnchor.Type;
import androidx.constraintlayout.core.widgets.ConstraintWidget;
import androidx.constraintlayout.core.widgets.ConstraintWidget.DimensionBehaviour;
import androidx.constraintlayout.core.widgets.ConstraintWidgetContainer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class WidgetChainTest {
    private static WidgetChain chain(int orientation, ConstraintWidget... widgets) {
        WidgetChain chain = new WidgetChain(orientation);
        chain.widgets.addAll(List.of(widgets));
        return chain;
    }

    @Test
    public void chainsMergeIntoTheirHeadAndEmptyOnesAreDropped() {
        ConstraintWidget a = new ConstraintWidget("a");
        ConstraintWidget b = new ConstraintWidget("b");
        WidgetChain head = chain(0, a);
        WidgetChain tail = chain(0, a, b);
        WidgetChain empty = chain(1);
        ArrayList<WidgetChain> chains = new ArrayList<>(List.of(head, tail, empty));

        // A chain without a head stays where it is.
        tail.addToList(chains);
        assertEquals(List.of(a), head.widgets);

        tail.absorb(0, head);
        assertEquals(List.of(a, b), head.widgets);
        assertEquals(head.id, a.horizontalGroup);
        assertEquals(head.id, b.horizontalGroup);
        assertEquals(-1, b.verticalGroup);
        assertEquals(head.id, tail.headId);

        // Now headed, the chain merges into its head when listed again.
        ConstraintWidget c = new ConstraintWidget("c");
        tail.widgets.add(c);
        tail.addToList(chains);
        assertEquals(List.of(a, b, c), head.widgets);

        empty.addToList(chains);
        assertEquals(List.of(head, tail), chains);
        assertEquals("Horizontal [" + head.id + "] < a b c >", head.toString());
        assertEquals("Vertical [" + empty.id + "] < >", empty.toString());
    }

    @Test
    public void horizontalChainMeasuresTheWidthItNeeds() {
        ConstraintWidgetContainer root = new ConstraintWidgetContainer();
        root.setHorizontalDimensionBehaviour(DimensionBehaviour.WRAP_CONTENT);
        root.setHeight(100);
        ConstraintWidget a = new ConstraintWidget("a");
        ConstraintWidget b = new ConstraintWidget("b");
        a.setWidth(120);
        b.setWidth(80);
        root.add(a);
        root.add(b);
        a.connect(Type.LEFT, root, Type.LEFT);
        a.connect(Type.RIGHT, b, Type.LEFT);
        b.connect(Type.LEFT, a, Type.RIGHT);
        b.connect(Type.RIGHT, root, Type.RIGHT);

        WidgetChain chain = chain(0, a, b);
        assertEquals(200, chain.measure(new LinearSystem(), 0));
        assertEquals(1, root.mHorizontalChainsSize);
        assertEquals(2, chain.results.size());
    }
}

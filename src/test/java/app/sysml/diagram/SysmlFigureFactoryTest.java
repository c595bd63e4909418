/*
 * Checks how SysmlFigureFactory.createFigure dispatches presentations. Each SysML presentation
 * kind maps to its own view class, for blocks depending on the diagram kind, and other
 * presentations go through the base factory. It also checks the defaults set on created nodes:
 * editable, with style priority 128. Nodes are editable only when the factory is both editable and
 * interactive.
 */
package app.sysml.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.astah.jmodel.ClassifierPresentation;
import net.astah.jmodel.InstanceSpecificationPresentation;
import net.astah.jmodel.LabelPresentation;
import net.astah.jmodel.PortPresentation;
import net.astah.sysml15.sysml.notation.BlockPresentation;
import net.astah.sysml15.sysml.notation.ConstraintParameterPresentation;
import net.astah.sysml15.sysml.notation.ConstraintPropertyPresentation;
import net.astah.sysml15.sysml.notation.EnumerationPresentation;
import net.astah.sysml15.sysml.notation.ItemFlowPresentation;
import net.astah.sysml15.sysml.notation.PartPresentation;
import net.astah.sysml15.sysml.notation.RequirementPresentation;
import net.astah.sysml15.sysml.notation.SysMLDiagram;
import net.astah.sysml15.sysml.notation.SysMLParametricDiagram;
import net.astah.sysml15.sysml.notation.TestCasePresentation;
import net.astah.sysml15.sysml.notation.ValueTypePresentation;

import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.UMLPackage;
import org.junit.jupiter.api.Test;

class SysmlFigureFactoryTest {
    private final Fixture f = new Fixture();

    /**
     * Makes a fresh factory per call with default flags; the result is typed as ConstraintNodeBase
     * and may be null.
     */
    private ConstraintNodeBase create(SysMLDiagram diagram, net.astah.jmodel.Presentation presentation) {
        return new SysmlFigureFactory(diagram).createFigure(presentation);
    }

    @Test
    void eachSysmlKindGetsItsViewAndNodesAreEditableWithPriority128() {
        Class block = f.block("Engine");
        Enumeration gear = f.model.createOwnedEnumeration("Gear");
        // On the block definition diagram a block gets BlockNodeView; the next test shows it gets
        // BlockView on the other diagram kinds.
        assertEquals(BlockNodeView.class, create(f.bdd, new BlockPresentation(block)).getClass());
        assertEquals(ValueTypeNode.class, create(f.bdd, new ValueTypePresentation(f.real)).getClass());
        assertEquals(EnumerationNode.class, create(f.bdd, new EnumerationPresentation(gear)).getClass());
        assertEquals(RequirementNodeView.class, create(f.bdd, new RequirementPresentation(block)).getClass());
        assertEquals(TestCaseNodeView.class, create(f.bdd, new TestCasePresentation(block)).getClass());
        // Constraint properties, constraint parameters and item flows are built on f.ibd.
        assertEquals(ConstraintPropertyNode.class, create(f.ibd, new ConstraintPropertyPresentation(block.createOwnedAttribute("c", block))).getClass());
        assertEquals(ConstraintParameterNode.class, create(f.ibd, new ConstraintParameterPresentation(block.createOwnedAttribute("p", f.real))).getClass());
        assertEquals(ItemFlowView.class, create(f.ibd, new ItemFlowPresentation(block.createOwnedConnector("c"))).getClass());

        ConstraintNodeBase node = create(f.bdd, new BlockPresentation(block));
        assertTrue(node.isEditable());
        assertEquals(128, node.getStyle("priority"));
    }

    @Test
    void blocksOnInternalBlockAndParametricDiagramsGetBlockView() {
        Class block = f.block("Engine");
        assertEquals(BlockView.class, create(f.ibd, new BlockPresentation(block)).getClass());
        assertEquals(BlockView.class, create(new SysMLParametricDiagram("par"), new BlockPresentation(block)).getClass());
    }

    @Test
    void nodesAreEditableOnlyWhenTheFactoryIsEditableAndInteractive() {
        BlockPresentation presentation = new BlockPresentation(f.block("Engine"));
        // Each case switches off one of the two flags, and either one being off is enough to make
        // the node not editable.
        for (boolean[] flags : new boolean[][] { { true, false }, { false, true } }) {
            SysmlFigureFactory factory = new SysmlFigureFactory(f.bdd);
            factory.setEditable(flags[0]);
            factory.setInteractive(flags[1]);
            assertFalse(factory.createFigure(presentation).isEditable());
        }
    }

    @Test
    void unmatchedPresentationsGoThroughTheBaseFactory() {
        Class block = f.block("Engine");
        Class plain = f.model.createOwnedClass("Driver", false);
        // The SysML PartPresentation gives PartNode while the jmodel one gives PartNodeBase, so
        // dispatch goes by presentation class rather than by element.
        assertEquals(PartNode.class, create(f.ibd, new PartPresentation(block.createOwnedAttribute("e", block))).getClass());
        assertEquals(PartNodeBase.class, create(f.ibd, new net.astah.jmodel.PartPresentation(block.createOwnedAttribute("u", block))).getClass());
        // A port presentation with a null owner rectangle still builds a PortNode.
        assertEquals(PortNode.class, create(f.ibd, new PortPresentation(block.createOwnedPort("p", block), null)).getClass());
        assertEquals(BlockNode.class, create(f.bdd, new ClassifierPresentation(plain)).getClass());
        assertEquals(InstanceElementView.class, create(f.bdd, new InstanceSpecificationPresentation(
                f.model.createPackagedElement("i", UMLPackage.Literals.INSTANCE_SPECIFICATION))).getClass());
        // The factory returns null for a label presentation.
        assertNull(create(f.bdd, new LabelPresentation(plain)));
    }
}

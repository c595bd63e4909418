/*
 * Builds a SysML model with stereotyped blocks, constraint blocks, value types, flow properties,
 * parts and constraints, along with one block definition diagram and one internal block diagram.
 * It also turns a presentation into its figure. Each test class makes its own Fixture. figure
 * first adds the presentation to the diagram, then creates the figure with SysmlFigureFactory and
 * updates it once before returning it.
 */
package app.sysml.diagram;

import net.astah.dd.di.Diagram;
import net.astah.jmodel.Presentation;
import net.astah.sysml15.sysml.SysMLProfile;
import net.astah.sysml15.sysml.blocks.Block;
import net.astah.sysml15.sysml.blocks.ValueType;
import net.astah.sysml15.sysml.constraintblocks.ConstraintBlock;
import net.astah.sysml15.sysml.notation.SysMLDiagram;
import net.astah.sysml15.sysml.notation.SysMLInternalBlockDiagram;
import net.astah.sysml15.sysml.portsandflows.FlowDirection;
import net.astah.sysml15.sysml.portsandflows.FlowProperty;

import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.DataType;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Namespace;
import org.eclipse.uml2.uml.OpaqueExpression;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLPackage;

/** A SysML model with a block definition and an internal block diagram, built as the host would. */
final class Fixture {
    final Model model = SysMLProfile.createModel("m");
    final SysMLDiagram bdd = new SysMLDiagram("bdd");
    final SysMLInternalBlockDiagram ibd = new SysMLInternalBlockDiagram("ibd");
    /**
     * This must come after model, because field initialisers run in order and valueType uses
     * model.
     */
    final DataType real = valueType("Real");

    Class block(String name) {
        Class block = model.createOwnedClass(name, false);
        SysMLProfile.apply(block, Block.class);
        return block;
    }

    Class constraintBlock(String name) {
        Class block = model.createOwnedClass(name, false);
        SysMLProfile.apply(block, ConstraintBlock.class);
        return block;
    }

    DataType valueType(String name) {
        DataType type = (DataType) model.createPackagedElement(name, UMLPackage.Literals.DATA_TYPE);
        SysMLProfile.apply(type, ValueType.class);
        return type;
    }

    Property flowProperty(Class owner, String name, Type type, FlowDirection direction) {
        Property property = owner.createOwnedAttribute(name, type);
        SysMLProfile.apply(property, FlowProperty.class).setDirection(direction);
        return property;
    }

    Property part(Class owner, String name, Type type) {
        Property part = owner.createOwnedAttribute(name, type);
        // Composite aggregation is what makes the attribute show as a part. In BlockNodeViewTest,
        // a block-typed attribute without it shows under references instead.
        part.setAggregation(AggregationKind.COMPOSITE_LITERAL);
        return part;
    }

    Constraint constraint(Namespace owner, String name, String body) {
        Constraint constraint = owner.createOwnedRule(name);
        ((OpaqueExpression) constraint.createSpecification(null, null, UMLPackage.Literals.OPAQUE_EXPRESSION)).getBodies().add(body);
        return constraint;
    }

    /** The figure SysmlFigureFactory makes for the presentation, put on the diagram, updated once. */
    @SuppressWarnings("unchecked")
    <T extends ConstraintNodeBase> T figure(Diagram diagram, Presentation presentation) {
        // Adding comes first, so the figure is created and updated for a presentation that is
        // already on the diagram.
        diagram.add(presentation);
        // Only a SysMLDiagram can be passed; any other Diagram fails this cast.
        ConstraintNodeBase figure = new SysmlFigureFactory((SysMLDiagram) diagram).createFigure(presentation);
        figure.update();
        // The caller's target type decides T; if the factory made another kind of figure, the
        // caller's assignment throws ClassCastException.
        return (T) figure;
    }
}

/*
 * Builds the diagram figure for each presentation on a SysML diagram. createFigure dispatches on
 * the presentation's type through an anonymous PresentationSwitch; when no case produces a figure,
 * the base factory's createFigure is used. Most node cases make the figure editable only when the
 * factory is both editable and interactive, and give it priority 128. Port, part, classifier and
 * instance presentations go through separate hooks, and the part and instance hooks can defer to
 * the base factory.
 */
package app.sysml.diagram;

import net.astah.jmodel.ClassifierPresentation;
import net.astah.jmodel.InstanceSpecificationPresentation;
import net.astah.jmodel.PartPresentation;
import net.astah.jmodel.PortPresentation;
import net.astah.jmodel.Presentation;
import net.astah.sysml15.sysml.notation.BlockPresentation;
import net.astah.sysml15.sysml.notation.ConstraintParameterPresentation;
import net.astah.sysml15.sysml.notation.ConstraintPropertyPresentation;
import net.astah.sysml15.sysml.notation.EnumerationPresentation;
import net.astah.sysml15.sysml.notation.ItemFlowPresentation;
import net.astah.sysml15.sysml.notation.RequirementPresentation;
import net.astah.sysml15.sysml.notation.SysMLDiagram;
import net.astah.sysml15.sysml.notation.SysMLInternalBlockDiagram;
import net.astah.sysml15.sysml.notation.SysMLParametricDiagram;
import net.astah.sysml15.sysml.notation.TestCasePresentation;
import net.astah.sysml15.sysml.notation.ValueTypePresentation;

import org.eclipse.uml2.uml.InstanceSpecification;

public class SysmlFigureFactory extends FigureFactory {
    /**
     * Stores the diagram via setDiagram; caseBlock later tests getModel() against the internal
     * block and parametric diagram types.
     */
    public SysmlFigureFactory(SysMLDiagram diagram) {
        this.setDiagram(diagram);
    }

    @Override
    public ConstraintNodeBase createFigure(Presentation presentation) {
        // A null result from the switch falls through to the base factory.
        ConstraintNodeBase result = new PresentationSwitch<ConstraintNodeBase>() {
            public ConstraintNodeBase caseRequirement(RequirementPresentation object) {
                ConstraintNodeBase figure = new RequirementNodeView(object);
                figure.setEditable(SysmlFigureFactory.this.editable && SysmlFigureFactory.this.interactive);
                figure.setPriority(128);
                return figure;
            }

            public ConstraintNodeBase caseTestCase(TestCasePresentation object) {
                ConstraintNodeBase figure = new TestCaseNodeView(object);
                figure.setEditable(SysmlFigureFactory.this.editable && SysmlFigureFactory.this.interactive);
                figure.setPriority(128);
                return figure;
            }

            public ConstraintNodeBase caseBlock(BlockPresentation object) {
                // Outside internal block and parametric diagrams, a block gets an editable
                // BlockNodeView. Inside them it gets a plain BlockView, with neither editable nor
                // priority set here.
                if (!(SysmlFigureFactory.this.getModel() instanceof SysMLInternalBlockDiagram) && !(SysmlFigureFactory.this.getModel() instanceof SysMLParametricDiagram)) {
                    ConstraintNodeBase figure = new BlockNodeView(object);
                    figure.setEditable(SysmlFigureFactory.this.editable && SysmlFigureFactory.this.interactive);
                    figure.setPriority(128);
                    return figure;
                } else {
                    return new BlockView(object);
                }
            }

            public ConstraintNodeBase caseValueType(ValueTypePresentation object) {
                ConstraintNodeBase figure = new ValueTypeNode(object);
                figure.setEditable(SysmlFigureFactory.this.editable && SysmlFigureFactory.this.interactive);
                figure.setPriority(128);
                return figure;
            }

            public ConstraintNodeBase caseEnumeration(EnumerationPresentation object) {
                ConstraintNodeBase figure = new EnumerationNode(object);
                figure.setEditable(SysmlFigureFactory.this.editable && SysmlFigureFactory.this.interactive);
                figure.setPriority(128);
                return figure;
            }

            // Item flows are returned as they are, without the editable or priority settings.
            public ConstraintNodeBase caseItemFlow(ItemFlowPresentation object) {
                return new ItemFlowView(object);
            }

            public ConstraintNodeBase caseConstraintProperty(ConstraintPropertyPresentation object) {
                ConstraintNodeBase figure = new ConstraintPropertyNode(object);
                figure.setEditable(SysmlFigureFactory.this.editable && SysmlFigureFactory.this.interactive);
                figure.setPriority(128);
                return figure;
            }

            public ConstraintNodeBase caseConstraintParameter(ConstraintParameterPresentation object) {
                ConstraintNodeBase figure = new ConstraintParameterNode(object);
                figure.setEditable(SysmlFigureFactory.this.editable && SysmlFigureFactory.this.interactive);
                figure.setPriority(128);
                return figure;
            }
        }.doSwitch(presentation);
        return result != null ? result : super.createFigure(presentation);
    }

    protected PortNodeBase createPortFigure(PortPresentation presentation) {
        return new PortNode(presentation);
    }

    @Override
    protected PartNodeBase createPartFigure(PartPresentation presentation) {
        // Only the SysML PartPresentation subtype gets a PartNode; any other part presentation
        // goes to the base factory.
        return presentation instanceof net.astah.sysml15.sysml.notation.PartPresentation ? new PartNode((net.astah.sysml15.sysml.notation.PartPresentation)presentation) : super.createPartFigure(presentation);
    }

    /**
     * Every classifier presentation that reaches this hook becomes a BlockNode.
     */
    protected ElementView createClassifierFigure(ClassifierPresentation presentation) {
        return new BlockNode(presentation);
    }

    @Override
    protected InstanceElementView createInstanceFigure(InstanceSpecificationPresentation presentation) {
        // The value-instance test comes first, so a specification that passes both tests becomes
        // an InstanceSpecificationNode. A null presentation or a non-InstanceSpecification element
        // goes to the base factory.
        if (presentation != null && presentation.getElement() instanceof InstanceSpecification) {
            InstanceSpecification spec = (InstanceSpecification)presentation.getElement();
            if (SpecificationUtil.isValueInstance(spec)) {
                return new InstanceSpecificationNode(presentation);
            }

            if (SpecificationUtil.isStructuredInstance(spec)) {
                return new InstanceSpecificationView(presentation);
            }
        }

        return super.createInstanceFigure(presentation);
    }
}

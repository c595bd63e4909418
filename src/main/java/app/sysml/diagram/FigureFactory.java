/*
 * Callers set the diagram and, if needed, the two flags, then call createFigure once per
 * presentation. Each create method is a hook that a subclass can override to return its own view
 * type.
 */
package app.sysml.diagram;

import net.astah.jmodel.ClassifierPresentation;
import net.astah.jmodel.InstanceSpecificationPresentation;
import net.astah.jmodel.PartPresentation;
import net.astah.jmodel.PortPresentation;
import net.astah.jmodel.Presentation;
import net.astah.sysml15.sysml.notation.SysMLDiagram;

/**
 * Builds the figures of a diagram's presentations: instance specifications, ports, parts and
 * classifiers each go to their own create method; anything else gets no figure.
 */
public class FigureFactory {
    /**
     * Both flags start true and change only through their setters.
     */
    protected boolean editable = true;
    protected boolean interactive = true;
    private SysMLDiagram diagram;

    public void setDiagram(SysMLDiagram diagram) {
        this.diagram = diagram;
    }

    /** The diagram whose figures this factory builds. */
    public SysMLDiagram getModel() {
        // Null until setDiagram is called.
        return diagram;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public ConstraintNodeBase createFigure(Presentation presentation) {
        // The checks run in this order, so a presentation of more than one of these types goes to
        // the first that matches, and ClassifierPresentation is reached only after the other three
        // fail.
        if (presentation instanceof InstanceSpecificationPresentation) {
            return createInstanceFigure((InstanceSpecificationPresentation) presentation);
        } else if (presentation instanceof PortPresentation) {
            return createPortFigure((PortPresentation) presentation);
        } else if (presentation instanceof PartPresentation) {
            return createPartFigure((PartPresentation) presentation);
        } else if (presentation instanceof ClassifierPresentation) {
            return createClassifierFigure((ClassifierPresentation) presentation);
        }
        // Any other presentation, and a null one, gets null, so callers must skip it rather than
        // add it.
        return null;
    }

    protected PortNodeBase createPortFigure(PortPresentation presentation) {
        return new PortNodeBase(presentation);
    }

    protected PartNodeBase createPartFigure(PartPresentation presentation) {
        return new PartNodeBase(presentation);
    }

    protected ElementView createClassifierFigure(ClassifierPresentation presentation) {
        return new ElementView(presentation);
    }

    protected InstanceElementView createInstanceFigure(InstanceSpecificationPresentation presentation) {
        return new InstanceElementView(presentation);
    }
}

/*
 * Shows a test case node. Before building its figures, it re-points its ElementModel at the
 * presentation's current element, and it picks the drop-down label key by the element's type.
 */
package app.sysml.diagram;

import net.astah.jmodel.ElementModel;
import net.astah.sysml15.sysml.notation.TestCasePresentation;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.OpaqueBehavior;

public class TestCaseNodeView extends ElementView {
    public TestCaseNodeView(TestCasePresentation presentation) {
        super(presentation);
    }

    @Override
    protected void createFigures() {
        Object model = this.getModel();
        EObject diagramElement = this.getPresentation().getElement();
        // Skipped when the model is not an ElementModel.
        if (model instanceof ElementModel && ((ElementModel)model).getElement() != diagramElement) {
            ((ElementModel)model).setElement(this.getPresentation().getElement());
        }

        super.createFigures();
    }

    /**
     * Uses the key without "_no_nest" only when ElementUtil.isOfType reports an OpaqueBehavior.
     */
    protected String getDropDownLabel() {
        return ElementUtil.isOfType(this.presentation, OpaqueBehavior.class) ? "diagramview.button.testcase.drop_down_relation" : "diagramview.button.testcase.drop_down_relation_no_nest";
    }
}

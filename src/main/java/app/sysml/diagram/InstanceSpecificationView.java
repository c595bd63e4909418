/*
 * Shows an instance specification under its UML name, and isNameShown always reports false.
 */
package app.sysml.diagram;

import java.util.Objects;

import net.astah.jmodel.InstanceSpecificationPresentation;

import org.eclipse.uml2.uml.InstanceSpecification;

public class InstanceSpecificationView extends InstanceElementView {
	public InstanceSpecificationView(InstanceSpecificationPresentation presentation) {
		super(presentation);
	}
	
	protected String getInstanceName() {
		// A null name becomes an empty string.
		return Objects.toString(((InstanceSpecification)getPresentation().getElement()).getName(), "");
	}
	
	protected boolean isNameShown() {
        return false;
    }
}

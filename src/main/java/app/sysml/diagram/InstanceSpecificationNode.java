/*
 * Instance view whose label text is the name of the referenced InstanceSpecification, shown
 * read-only because in-place name editing is switched off.
 */
package app.sysml.diagram;

import java.util.Objects;

import net.astah.jmodel.InstanceSpecificationPresentation;

import org.eclipse.uml2.uml.InstanceSpecification;

public class InstanceSpecificationNode extends InstanceElementView {

	public InstanceSpecificationNode(InstanceSpecificationPresentation model) {
		super(model);
	}

	protected String getInstanceName() {
		// A null name is shown as an empty label.
		return Objects.toString(((InstanceSpecification)getElementRef().getElement()).getName(), "");
	}

	protected boolean isInstanceNameEditable() {
		return false;
	}

}

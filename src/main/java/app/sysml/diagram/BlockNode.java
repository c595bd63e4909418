/*
 * Block view that keeps all drawing and interaction from ElementView and only replaces its two
 * factory hooks. Each block gets a fresh SysMLNameModel and SysMLDiagramModel, and neither hook
 * reads the presentation argument.
 */
package app.sysml.diagram;

import net.astah.jmodel.ClassifierPresentation;
import net.astah.jmodel.DiagramModel;
import net.astah.jmodel.NameModel;
import net.astah.jomt.sysml.model.SysMLDiagramModel;
import net.astah.jomt.sysml.model.SysMLNameModel;

public class BlockNode extends ElementView {

	public BlockNode(ClassifierPresentation classifierPresentation) {
		super(classifierPresentation);
	}
	
	protected NameModel createNameModel(ClassifierPresentation classifierPresentation) {
		return new SysMLNameModel();
	}
	
	protected DiagramModel createDiagramModel(ClassifierPresentation classifierPresentation) {
		return new SysMLDiagramModel();
	}

}

// Stand-in for the host modeling tool's SysML profile (the host tool is absent here).
package net.astah.sysml15.sysml.requirements;

import net.astah.sysml15.sysml.SysMLProfile;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;

public interface RequirementsPackage {

    interface Literals {

        EAttribute REQUIREMENT__ID = (EAttribute) requirement().getEStructuralFeature("id");

        EAttribute REQUIREMENT__TEXT = (EAttribute) requirement().getEStructuralFeature("text");

        private static EClass requirement() {
            return SysMLProfile.getProfile().getOwnedStereotype("Requirement").getDefinition();
        }
    }
}

package app.sysml.diagram;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Follows one reference backwards through the model.
 */
public final class Mediator {
    private final EReference reference;

    private Mediator(EReference reference) {
        this.reference = reference;
    }

    public static Mediator of(EReference reference) {
        return reference == null ? null : new Mediator(reference);
    }

    /**
     * The objects of the target's resource (or model tree) that refer to the target through this
     * reference, in model order.
     */
    public Set<EObject> getReferrers(EObject target) {
        Notifier scope = target.eResource() == null ? EcoreUtil.getRootContainer(target) : target.eResource();
        Set<EObject> referrers = new LinkedHashSet<>();
        for (EStructuralFeature.Setting setting : EcoreUtil.UsageCrossReferencer.find(target, Collections.singleton(scope))) {
            if (setting.getEStructuralFeature() == reference) {
                referrers.add(setting.getEObject());
            }
        }
        return referrers;
    }
}

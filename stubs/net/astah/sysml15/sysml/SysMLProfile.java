// Stand-in for the host modeling tool's SysML profile (the host tool is absent here).
package net.astah.sysml15.sysml;

import java.util.HashMap;
import java.util.Map;

import net.astah.sysml15.sysml.blocks.Block;
import net.astah.sysml15.sysml.blocks.ValueType;
import net.astah.sysml15.sysml.constraintblocks.ConstraintBlock;
import net.astah.sysml15.sysml.portsandflows.FlowDirection;
import net.astah.sysml15.sysml.portsandflows.FlowProperty;
import net.astah.sysml15.sysml.portsandflows.FullPort;
import net.astah.sysml15.sysml.portsandflows.ProxyPort;
import net.astah.sysml15.sysml.requirements.Requirement;
import net.astah.sysml15.sysml.requirements.TestCase;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EEnumLiteral;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.impl.EFactoryImpl;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.Package;
import org.eclipse.uml2.uml.PrimitiveType;
import org.eclipse.uml2.uml.Profile;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Stereotype;
import org.eclipse.uml2.uml.UMLFactory;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.UMLPlugin;
import org.eclipse.uml2.uml.resource.UMLResource;
import org.eclipse.uml2.uml.resources.util.UMLResourcesUtil;
import org.eclipse.uml2.uml.util.UMLUtil;

/** The SysML profile as a real, defined UML profile whose stereotype applications implement the stand-in interfaces. */
public final class SysMLProfile {

    private static final URI PROFILE_URI = URI.createURI("sysml15://SysML/SysML.profile.uml");

    private SysMLProfile() {
    }

    private static final class Holder {
        static final Profile PROFILE = build();
    }

    public static Profile getProfile() {
        return Holder.PROFILE;
    }

    public static Model createModel(String name) {
        Profile profile = getProfile();
        ResourceSet resourceSet = UMLResourcesUtil.init(new ResourceSetImpl());
        // Let references to the profile resolve in this resource set without loading a copy of it.
        Map<URI, Resource> uriResourceMap = new HashMap<>();
        uriResourceMap.put(PROFILE_URI, profile.eResource());
        ((ResourceSetImpl) resourceSet).setURIResourceMap(uriResourceMap);
        resourceSet.getPackageRegistry().put(profile.getDefinition().getNsURI(), profile.getDefinition());
        Resource resource = UMLResource.Factory.INSTANCE.createResource(URI.createURI("model:/" + name + ".uml"));
        resourceSet.getResources().add(resource);
        Model model = UMLFactory.eINSTANCE.createModel();
        model.setName(name);
        resource.getContents().add(model);
        model.applyProfile(profile);
        return model;
    }

    public static <T extends EObject> T apply(Element element, java.lang.Class<T> type) {
        Profile profile = getProfile();
        Stereotype stereotype = profile.getOwnedStereotype(type.getSimpleName());
        if (stereotype == null) {
            throw new IllegalArgumentException("No SysML stereotype for " + type.getName());
        }
        Package root = element.getModel();
        if (root == null && EcoreUtil.getRootContainer(element) instanceof Package rootPackage) {
            root = rootPackage;
        }
        if (root != null && !root.isProfileApplied(profile)) {
            root.applyProfile(profile);
        }
        if (!element.isStereotypeApplied(stereotype)) {
            element.applyStereotype(stereotype);
        }
        return UMLUtil.getStereotypeApplication(element, type);
    }

    private static Profile build() {
        ResourceSet resourceSet = UMLResourcesUtil.init(new ResourceSetImpl());
        Model metamodel = (Model) EcoreUtil.getObjectByType(resourceSet.getResource(
                URI.createURI(UMLResource.UML_METAMODEL_URI), true).getContents(), UMLPackage.Literals.MODEL);
        Model primitives = (Model) EcoreUtil.getObjectByType(resourceSet.getResource(
                URI.createURI(UMLResource.UML_PRIMITIVE_TYPES_LIBRARY_URI), true).getContents(), UMLPackage.Literals.MODEL);
        PrimitiveType string = (PrimitiveType) primitives.getOwnedType("String");

        Resource resource = UMLResource.Factory.INSTANCE.createResource(PROFILE_URI);
        resourceSet.getResources().add(resource);
        Profile profile = UMLFactory.eINSTANCE.createProfile();
        profile.setName("SysML");
        profile.setURI("http://www.omg.org/spec/SysML/20150709/SysML");
        resource.getContents().add(profile);

        Stereotype block = stereotype(profile, metamodel, "Block", "Class");
        Stereotype constraintBlock = profile.createOwnedStereotype("ConstraintBlock", false);
        constraintBlock.createGeneralization(block);
        stereotype(profile, metamodel, "ValueType", "DataType");
        Stereotype requirement = stereotype(profile, metamodel, "Requirement", "Class");
        requirement.createOwnedAttribute("id", string);
        requirement.createOwnedAttribute("text", string);
        stereotype(profile, metamodel, "TestCase", "Behavior", "Operation");
        Stereotype flowProperty = stereotype(profile, metamodel, "FlowProperty", "Property");
        Enumeration flowDirection = profile.createOwnedEnumeration("FlowDirection");
        for (FlowDirection direction : FlowDirection.values()) {
            flowDirection.createOwnedLiteral(direction.getLiteral());
        }
        Property direction = flowProperty.createOwnedAttribute("direction", flowDirection);
        direction.setDefault(FlowDirection.INOUT.getLiteral());
        stereotype(profile, metamodel, "ProxyPort", "Port");
        stereotype(profile, metamodel, "FullPort", "Port");

        EPackage definition = profile.define();
        definition.setEFactoryInstance(new Factory());
        EPackage.Registry.INSTANCE.put(definition.getNsURI(), definition);
        UMLPlugin.getEPackageNsURIToProfileLocationMap().put(definition.getNsURI(), EcoreUtil.getURI(profile));
        return profile;
    }

    private static Stereotype stereotype(Profile profile, Model metamodel, String name, String... metaclasses) {
        Stereotype stereotype = profile.createOwnedStereotype(name, false);
        for (String metaclassName : metaclasses) {
            org.eclipse.uml2.uml.Class metaclass = (org.eclipse.uml2.uml.Class) metamodel.getOwnedType(metaclassName);
            if (profile.getMetaclassReference(metaclass) == null) {
                profile.createMetaclassReference(metaclass);
            }
            stereotype.createExtension(metaclass, false);
        }
        return stereotype;
    }

    /** Creates the stand-in implementation for each stereotype's defined EClass. */
    private static final class Factory extends EFactoryImpl {

        @Override
        public EObject create(EClass eClass) {
            switch (eClass.getName()) {
                case "Block":
                    return new BlockImpl(eClass);
                case "ConstraintBlock":
                    return new ConstraintBlockImpl(eClass);
                case "ValueType":
                    return new ValueTypeImpl(eClass);
                case "Requirement":
                    return new RequirementImpl(eClass);
                case "TestCase":
                    return new TestCaseImpl(eClass);
                case "FlowProperty":
                    return new FlowPropertyImpl(eClass);
                case "ProxyPort":
                    return new ProxyPortImpl(eClass);
                case "FullPort":
                    return new FullPortImpl(eClass);
                default:
                    return super.create(eClass);
            }
        }
    }

    private static class Application extends DynamicEObjectImpl {

        Application(EClass eClass) {
            super(eClass);
        }

        Object get(String name) {
            return eGet(eClass().getEStructuralFeature(name));
        }

        void set(String name, Object value) {
            eSet(eClass().getEStructuralFeature(name), value);
        }
    }

    private static class BlockImpl extends Application implements Block {

        BlockImpl(EClass eClass) {
            super(eClass);
        }
    }

    private static final class ConstraintBlockImpl extends BlockImpl implements ConstraintBlock {

        ConstraintBlockImpl(EClass eClass) {
            super(eClass);
        }
    }

    private static final class ValueTypeImpl extends Application implements ValueType {

        ValueTypeImpl(EClass eClass) {
            super(eClass);
        }
    }

    private static final class RequirementImpl extends Application implements Requirement {

        RequirementImpl(EClass eClass) {
            super(eClass);
        }

        @Override
        public String getId() {
            return (String) get("id");
        }

        @Override
        public void setId(String value) {
            set("id", value);
        }

        @Override
        public String getText() {
            return (String) get("text");
        }

        @Override
        public void setText(String value) {
            set("text", value);
        }
    }

    private static final class TestCaseImpl extends Application implements TestCase {

        TestCaseImpl(EClass eClass) {
            super(eClass);
        }
    }

    private static final class FlowPropertyImpl extends Application implements FlowProperty {

        FlowPropertyImpl(EClass eClass) {
            super(eClass);
        }

        @Override
        public FlowDirection getDirection() {
            Object literal = get("direction");
            return literal instanceof EEnumLiteral enumLiteral ? FlowDirection.get(enumLiteral.getValue()) : null;
        }

        @Override
        public void setDirection(FlowDirection value) {
            EEnum type = (EEnum) eClass().getEStructuralFeature("direction").getEType();
            set("direction", value == null ? null : type.getEEnumLiteral(value.getValue()));
        }
    }

    private static final class ProxyPortImpl extends Application implements ProxyPort {

        ProxyPortImpl(EClass eClass) {
            super(eClass);
        }
    }

    private static final class FullPortImpl extends Application implements FullPort {

        FullPortImpl(EClass eClass) {
            super(eClass);
        }
    }
}

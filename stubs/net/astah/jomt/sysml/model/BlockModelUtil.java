// Stand-in for the host modeling tool: what a block's compartments hold, by the SysML rules, and their sizes.
// Constraints are the block's owned rules; among its attributes, flow properties carry
// «flowProperty»; parts are composite and references other properties typed by a block; values
// are typed by a value type; ports split into plain, «proxyPort» and «fullPort» ones. Parts,
// references and ports come in the presentation's feature order, the order their rows are bound in.
package net.astah.jomt.sysml.model;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import net.astah.jmodel.ClassifierPresentation;
import net.astah.jmodel.RectPresentation;
import net.astah.jomt.jutil.TextMetrics;
import net.astah.sysml15.sysml.blocks.Block;
import net.astah.sysml15.sysml.blocks.ValueType;
import net.astah.sysml15.sysml.notation.BlockPresentation;
import net.astah.sysml15.sysml.portsandflows.FlowProperty;
import net.astah.sysml15.sysml.portsandflows.FullPort;
import net.astah.sysml15.sysml.portsandflows.ProxyPort;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.Feature;
import org.eclipse.uml2.uml.Operation;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.util.UMLUtil;

public final class BlockModelUtil {
    private BlockModelUtil() {
    }

    private static Classifier classifier(RectPresentation presentation) {
        return (Classifier) presentation.getModelElement();
    }

    private static boolean has(Element element, Class<? extends EObject> stereotype) {
        return element != null && UMLUtil.getStereotypeApplication(element, stereotype) != null;
    }

    private static List<Property> attributes(RectPresentation presentation, Predicate<Property> rule) {
        List<Property> result = new ArrayList<>();
        for (Property property : classifier(presentation).getAttributes()) {
            if (rule.test(property)) {
                result.add(property);
            }
        }
        return result;
    }

    private static boolean isPlainProperty(Property property) {
        return !(property instanceof Port) && !has(property, FlowProperty.class);
    }

    private static boolean isTypedBy(Property property, Class<? extends EObject> stereotype) {
        Type type = property.getType();
        return type != null && has(type, stereotype);
    }

    public static List<Constraint> getConstraints(BlockPresentation presentation) {
        return new ArrayList<>(classifier(presentation).getOwnedRules());
    }

    public static List<Property> getFlowProperties(BlockPresentation presentation) {
        return attributes(presentation, p -> !(p instanceof Port) && has(p, FlowProperty.class));
    }

    public static List<Property> getParts(BlockPresentation presentation) {
        return orderFeatures(presentation, attributes(presentation, p -> isPlainProperty(p) && p.isComposite() && isTypedBy(p, Block.class)));
    }

    public static List<Property> getReferences(BlockPresentation presentation) {
        return orderFeatures(presentation, attributes(presentation, p -> isPlainProperty(p) && !p.isComposite() && isTypedBy(p, Block.class)));
    }

    public static List<Property> getValues(BlockPresentation presentation) {
        return attributes(presentation, p -> isPlainProperty(p) && isTypedBy(p, ValueType.class));
    }

    public static List<Property> getPorts(BlockPresentation presentation) {
        return orderFeatures(presentation, attributes(presentation, p -> p instanceof Port && !has(p, ProxyPort.class) && !has(p, FullPort.class)));
    }

    public static List<Property> getProxyPorts(BlockPresentation presentation) {
        return orderFeatures(presentation, attributes(presentation, p -> p instanceof Port && has(p, ProxyPort.class)));
    }

    public static List<Property> getFullPorts(BlockPresentation presentation) {
        return orderFeatures(presentation, attributes(presentation, p -> p instanceof Port && has(p, FullPort.class)));
    }

    /**
     * The features in the order the presentation keeps in its "featureOrder" list; features it
     * does not list follow in model order.
     */
    public static <T extends Feature> EList<T> orderFeatures(ClassifierPresentation presentation, List<? extends T> features) {
        EList<T> ordered = new BasicEList<>(features);
        Object order = presentation.get("featureOrder");
        if (order instanceof List) {
            List<?> list = (List<?>) order;
            ordered.sort(Comparator.comparingInt(f -> list.contains(f) ? list.indexOf(f) : list.size()));
        }
        return ordered;
    }

    public static Font getTitleFont(BlockPresentation presentation) {
        return presentation.getFont().deriveFont(Font.ITALIC);
    }

    public static double getTitleHeight(BlockPresentation presentation) {
        return TextMetrics.stringHeight(getTitleFont(presentation), "Xy");
    }

    /** Top and bottom gaps of 4 around the name, below the top margin and title offset. */
    public static double getHeaderHeight(BlockPresentation presentation) {
        Object set = presentation.get("headerHeight");
        return set != null ? ((Number) set).doubleValue()
                : 4 + presentation.getTopMargin() + presentation.getTitleOffset() + presentation.getNameHeight() + 4;
    }

    /**
     * A shown compartment takes its title, its rows and a gap of 4, or the height measured and set
     * on the presentation as "<compartment>Height"; a hidden one nothing.
     */
    private static double compartment(BlockPresentation presentation, String name, boolean visible, List<String> rows) {
        if (!visible) {
            return 0;
        }
        Object set = presentation.get(name + "Height");
        if (set != null) {
            return ((Number) set).doubleValue();
        }
        double height = getTitleHeight(presentation) + 4;
        for (String row : rows) {
            height += getItemHeight(presentation, row, null);
        }
        return height;
    }

    private static List<String> propertyLabels(BlockPresentation presentation, List<Property> properties) {
        List<String> labels = new ArrayList<>();
        for (Property property : properties) {
            labels.add(presentation.getPropertyLabelProvider().getLabel(presentation, property));
        }
        return labels;
    }

    private static List<String> names(List<Property> properties) {
        List<String> names = new ArrayList<>();
        for (Property property : properties) {
            names.add(property.getName());
        }
        return names;
    }

    public static double getConstraintsHeight(BlockPresentation presentation, double nameHeight) {
        List<String> labels = new ArrayList<>();
        for (Constraint constraint : getConstraints(presentation)) {
            labels.add(getConstraintLabel(constraint));
        }
        return compartment(presentation, "constraints", presentation.isConstraintCompartmentVisible(), labels);
    }

    public static double getOperationsHeight(BlockPresentation presentation, double nameHeight) {
        List<String> labels = new ArrayList<>();
        for (Operation operation : classifier(presentation).getOperations()) {
            labels.add(presentation.getOperationLabelProvider().getLabel(presentation, operation));
        }
        return compartment(presentation, "operations", presentation.isOperationCompartmentVisible(), labels);
    }

    public static double getFlowPropertiesHeight(BlockPresentation presentation, double nameHeight) {
        return compartment(presentation, "flowProperties", presentation.isFlowPropertyCompartmentVisible(), propertyLabels(presentation, getFlowProperties(presentation)));
    }

    public static double getPartsHeight(BlockPresentation presentation, double nameHeight) {
        return compartment(presentation, "parts", presentation.isPartCompartmentVisible(), propertyLabels(presentation, getParts(presentation)));
    }

    public static double getReferencesHeight(BlockPresentation presentation, double nameHeight) {
        return compartment(presentation, "references", presentation.isReferenceCompartmentVisible(), propertyLabels(presentation, getReferences(presentation)));
    }

    public static double getValuesHeight(BlockPresentation presentation, double nameHeight) {
        return compartment(presentation, "values", presentation.isValueCompartmentVisible(), propertyLabels(presentation, getValues(presentation)));
    }

    public static double getPortsHeight(BlockPresentation presentation, double nameHeight) {
        return compartment(presentation, "ports", presentation.isPortCompartmentVisible(), names(getPorts(presentation)));
    }

    public static double getProxyPortsHeight(BlockPresentation presentation, double nameHeight) {
        return compartment(presentation, "proxyPorts", presentation.isProxyPortCompartmentVisible(), names(getProxyPorts(presentation)));
    }

    /** A row's height: one line of the presentation's font per line of its text. */
    public static double getItemHeight(BlockPresentation presentation, String label, String compartment) {
        return TextMetrics.stringHeight(presentation.getFont(), label);
    }

    public static double getConstraintItemHeight(BlockPresentation presentation, String label) {
        return getItemHeight(presentation, label, "constraints");
    }

    private static double rowWidth(BlockPresentation presentation) {
        return presentation.getWidth() - 20;
    }

    public static double getConstraintWidth(BlockPresentation presentation) {
        return rowWidth(presentation);
    }

    public static double getOperationWidth(BlockPresentation presentation) {
        return rowWidth(presentation);
    }

    public static double getFlowPropertyWidth(BlockPresentation presentation) {
        return rowWidth(presentation);
    }

    public static double getPartWidth(BlockPresentation presentation) {
        return rowWidth(presentation);
    }

    public static double getReferenceWidth(BlockPresentation presentation) {
        return rowWidth(presentation);
    }

    public static double getValueWidth(BlockPresentation presentation) {
        return rowWidth(presentation);
    }

    public static double getPortWidth(BlockPresentation presentation) {
        return rowWidth(presentation);
    }

    public static double getProxyPortWidth(BlockPresentation presentation) {
        return rowWidth(presentation);
    }

    public static double getFullPortWidth(BlockPresentation presentation) {
        return rowWidth(presentation);
    }

    public static String getConstraintName(Constraint constraint) {
        return SysmlLabels.getConstraintName(constraint);
    }

    /** SysML shows a constraint as its body in braces. */
    public static String getConstraintLabel(Constraint constraint) {
        return "{" + SysmlLabels.getConstraintBody(constraint) + "}";
    }

    public static String getPartName(Property property) {
        return property.getName();
    }

    public static String getReferenceName(Property property) {
        return property.getName();
    }

    public static String getPortName(BlockPresentation presentation, Property port) {
        return port.getName();
    }

    public static String getProxyPortName(BlockPresentation presentation, Property port) {
        return port.getName();
    }

    public static String getFullPortName(BlockPresentation presentation, Property port) {
        return port.getName();
    }
}

// Stand-in for the host modeling tool: the editor's part and no more. It builds a small SysML
// model, puts presentations of it on a block definition diagram and an internal block diagram,
// has SysmlFigureFactory create each figure, updates it and prints what the figure shows.
package net.astah.host;

import java.util.List;

import app.sysml.diagram.ConstraintNodeBase;
import app.sysml.diagram.SysmlFigureFactory;
import net.astah.dd.di.Diagram;
import net.astah.golf.geom2D.Point2d;
import net.astah.jmodel.ClassifierPresentation;
import net.astah.jmodel.FramePresentation;
import net.astah.jmodel.InstanceSpecificationPresentation;
import net.astah.jmodel.LabelPresentation;
import net.astah.jmodel.PortPresentation;
import net.astah.jmodel.Presentation;
import net.astah.model.extension.Hyperlinks;
import net.astah.sysml15.sysml.SysMLProfile;
import net.astah.sysml15.sysml.blocks.Block;
import net.astah.sysml15.sysml.blocks.ValueType;
import net.astah.sysml15.sysml.constraintblocks.ConstraintBlock;
import net.astah.sysml15.sysml.notation.BlockPresentation;
import net.astah.sysml15.sysml.notation.ConstraintParameterPresentation;
import net.astah.sysml15.sysml.notation.ConstraintPropertyPresentation;
import net.astah.sysml15.sysml.notation.EnumerationPresentation;
import net.astah.sysml15.sysml.notation.ItemFlowPresentation;
import net.astah.sysml15.sysml.notation.PartPresentation;
import net.astah.sysml15.sysml.notation.RequirementPresentation;
import net.astah.sysml15.sysml.notation.SysMLDiagram;
import net.astah.sysml15.sysml.notation.SysMLInternalBlockDiagram;
import net.astah.sysml15.sysml.notation.TestCasePresentation;
import net.astah.sysml15.sysml.notation.ValueTypePresentation;
import net.astah.sysml15.sysml.portsandflows.FlowDirection;
import net.astah.sysml15.sysml.portsandflows.FlowProperty;
import net.astah.sysml15.sysml.portsandflows.FullPort;
import net.astah.sysml15.sysml.portsandflows.ProxyPort;
import net.astah.sysml15.sysml.requirements.Requirement;
import net.astah.sysml15.sysml.requirements.TestCase;

import org.eclipse.uml2.uml.AggregationKind;
import org.eclipse.uml2.uml.Class;
import org.eclipse.uml2.uml.Connector;
import org.eclipse.uml2.uml.ConnectorEnd;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.DataType;
import org.eclipse.uml2.uml.Enumeration;
import org.eclipse.uml2.uml.InformationFlow;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.Model;
import org.eclipse.uml2.uml.OpaqueBehavior;
import org.eclipse.uml2.uml.OpaqueExpression;
import org.eclipse.uml2.uml.Port;
import org.eclipse.uml2.uml.PrimitiveType;
import org.eclipse.uml2.uml.Property;
import org.eclipse.uml2.uml.Type;
import org.eclipse.uml2.uml.UMLPackage;

public final class ExampleEditor {
    private ExampleEditor() {
    }

    public static void main(String[] args) {
        Model model = SysMLProfile.createModel("Vehicle");

        // Value types.
        PrimitiveType real = model.createOwnedPrimitiveType("Real");
        SysMLProfile.apply(real, ValueType.class);
        DataType speed = (DataType) model.createPackagedElement("Speed", UMLPackage.Literals.DATA_TYPE);
        SysMLProfile.apply(speed, ValueType.class);
        speed.createGeneralization(real);
        speed.createOwnedAttribute("value", real);
        speed.createOwnedAttribute("tolerance", real);
        Enumeration gear = model.createOwnedEnumeration("Gear");
        SysMLProfile.apply(gear, ValueType.class);
        for (String literal : List.of("P", "R", "N", "D")) {
            gear.createOwnedLiteral(literal);
        }

        // Blocks: an interface block with a flow property types the ports.
        Class torqueIf = block(model, "TorqueIF");
        flowProperty(torqueIf, "torque", real, FlowDirection.OUT);
        Class engine = block(model, "Engine");
        Port torqueOut = engine.createOwnedPort("torqueOut", torqueIf);
        Class wheel = block(model, "Wheel");
        Port torqueIn = wheel.createOwnedPort("torqueIn", torqueIf);
        torqueIn.setIsConjugated(true);

        Class newton = model.createOwnedClass("Newton", false);
        SysMLProfile.apply(newton, ConstraintBlock.class);
        Property force = newton.createOwnedAttribute("f", real);
        Property mass = newton.createOwnedAttribute("m", real);
        newton.createOwnedAttribute("a", real);
        constraint(newton, "law", "f = m * a").getConstrainedElements().add(newton);

        Class vehicle = block(model, "Vehicle");
        constraint(vehicle, "limit", "speed <= 200");
        vehicle.createOwnedOperation("start", null, null);
        flowProperty(vehicle, "fuel", real, FlowDirection.IN);
        Property enginePart = vehicle.createOwnedAttribute("engine", engine);
        enginePart.setAggregation(AggregationKind.COMPOSITE_LITERAL);
        Property wheelPart = vehicle.createOwnedAttribute("wheel", wheel);
        wheelPart.setAggregation(AggregationKind.COMPOSITE_LITERAL);
        vehicle.createOwnedAttribute("garage", block(model, "Garage"));
        Property speedValue = vehicle.createOwnedAttribute("speed", speed);
        Hyperlinks.addHyperlink(speedValue, "https://example.org/speed");
        vehicle.createOwnedPort("diag", null);
        SysMLProfile.apply(vehicle.createOwnedPort("ctrl", torqueIf), ProxyPort.class);
        SysMLProfile.apply(vehicle.createOwnedPort("power", engine), FullPort.class);
        Property lawProperty = vehicle.createOwnedAttribute("dynamics", newton);
        lawProperty.setAggregation(AggregationKind.COMPOSITE_LITERAL);

        // The connector between the two parts' ports realizes an information flow.
        Connector shaft = vehicle.createOwnedConnector("shaft");
        end(shaft, torqueOut, enginePart);
        end(shaft, torqueIn, wheelPart);
        InformationFlow flow = (InformationFlow) model.createPackagedElement("torqueFlow", UMLPackage.Literals.INFORMATION_FLOW);
        flow.getInformationSources().add(torqueOut);
        flow.getInformationTargets().add(torqueIn);
        flow.getConveyeds().add(real);
        flow.getRealizingConnectors().add(shaft);

        // A requirement, a test case, a plain class and two instances.
        Class stop = model.createOwnedClass("Stop", false);
        Requirement requirement = SysMLProfile.apply(stop, Requirement.class);
        requirement.setId("REQ-1");
        requirement.setText("The car shall stop");
        OpaqueBehavior brakeTest = (OpaqueBehavior) model.createPackagedElement("BrakeTest", UMLPackage.Literals.OPAQUE_BEHAVIOR);
        SysMLProfile.apply(brakeTest, TestCase.class);
        Class driver = model.createOwnedClass("Driver", false);
        InstanceSpecification topSpeed = instance(model, "topSpeed", speed);
        InstanceSpecification myCar = instance(model, "myCar", vehicle);

        // A block definition diagram.
        SysMLDiagram bdd = new SysMLDiagram("Vehicle Structure");
        bdd.add(new BlockPresentation(vehicle)).setBounds(50, 30, 220, 400);
        bdd.add(new BlockPresentation(newton)).setBounds(300, 30, 160, 120);
        bdd.add(new ValueTypePresentation(speed)).setBounds(300, 180, 160, 120);
        bdd.add(new EnumerationPresentation(gear)).setBounds(300, 330, 160, 160);
        bdd.add(new RequirementPresentation(stop)).setBounds(500, 30, 200, 100);
        bdd.add(new TestCasePresentation(brakeTest)).setBounds(500, 160, 160, 60);
        bdd.add(new ClassifierPresentation(driver)).setBounds(500, 250, 120, 50);
        bdd.add(new InstanceSpecificationPresentation(topSpeed)).setBounds(500, 330, 140, 40);
        bdd.add(new InstanceSpecificationPresentation(myCar)).setBounds(500, 400, 140, 40);
        show(bdd);

        // An internal block diagram of the vehicle.
        SysMLInternalBlockDiagram ibd = new SysMLInternalBlockDiagram("Vehicle Internals");
        ibd.setHeaderPrefix("ibd");
        ibd.add(new FramePresentation(vehicle)).set("label", "[Block] Vehicle");
        ibd.add(new BlockPresentation(vehicle)).setBounds(20, 20, 600, 400);
        PartPresentation enginePres = ibd.add(new PartPresentation(enginePart));
        enginePres.setBounds(60, 80, 120, 80);
        PartPresentation wheelPres = ibd.add(new PartPresentation(wheelPart));
        wheelPres.setBounds(360, 80, 120, 80);
        ibd.add(new PortPresentation(torqueOut, enginePres)).setBounds(175, 115, 10, 10);
        ibd.add(new PortPresentation(torqueIn, wheelPres)).setBounds(355, 115, 10, 10);
        ItemFlowPresentation shaftPres = ibd.add(new ItemFlowPresentation(shaft));
        shaftPres.getPoints().add(new Point2d(185, 120));
        shaftPres.getPoints().add(new Point2d(355, 120));
        LabelPresentation conveyed = shaftPres.getLabelPresentations().get(0);
        conveyed.setBounds(240, 100, 40, 15).set("label", "Real");
        shaftPres.getLabelPresentations().get(1).setBounds(240, 125, 40, 15).set("label", "torque").set("visible", false);
        ConstraintPropertyPresentation dynamics = ibd.add(new ConstraintPropertyPresentation(lawProperty));
        dynamics.setBounds(60, 220, 200, 120);
        for (Property parameter : List.of(force, mass)) {
            ConstraintParameterPresentation p = ibd.add(new ConstraintParameterPresentation(parameter));
            p.setBounds(55 + 100 * dynamics.getChildPresentations().size(), 250, 10, 10);
            p.getLabelPresentation().setBounds(50 + 100 * dynamics.getChildPresentations().size(), 235, 30, 15);
            dynamics.getChildPresentations().add(p);
        }
        show(ibd);
    }

    private static Class block(Model model, String name) {
        Class block = model.createOwnedClass(name, false);
        SysMLProfile.apply(block, Block.class);
        return block;
    }

    private static void flowProperty(Class owner, String name, Type type, FlowDirection direction) {
        Property property = owner.createOwnedAttribute(name, type);
        SysMLProfile.apply(property, FlowProperty.class).setDirection(direction);
    }

    private static Constraint constraint(Class owner, String name, String body) {
        Constraint constraint = owner.createOwnedRule(name);
        OpaqueExpression specification = (OpaqueExpression) constraint.createSpecification(null, null, UMLPackage.Literals.OPAQUE_EXPRESSION);
        specification.getBodies().add(body);
        return constraint;
    }

    private static void end(Connector connector, Port port, Property part) {
        ConnectorEnd end = connector.createEnd();
        end.setRole(port);
        end.setPartWithPort(part);
    }

    private static InstanceSpecification instance(Model model, String name, Type classifier) {
        InstanceSpecification instance = (InstanceSpecification) model.createPackagedElement(name, UMLPackage.Literals.INSTANCE_SPECIFICATION);
        instance.getClassifiers().add((org.eclipse.uml2.uml.Classifier) classifier);
        return instance;
    }

    private static void show(Diagram diagram) {
        System.out.println("== " + diagram.getClass().getSimpleName() + " \"" + diagram.getName() + "\"");
        SysmlFigureFactory factory = new SysmlFigureFactory((SysMLDiagram) diagram);
        for (Presentation presentation : diagram.getPresentations()) {
            ConstraintNodeBase figure = factory.createFigure(presentation);
            if (figure == null) {
                System.out.println(presentation.getClass().getSimpleName() + " \"" + presentation.getLabel() + "\": no figure");
                continue;
            }
            figure.update();
            System.out.println(figure.getClass().getSimpleName() + " for " + presentation.getClass().getSimpleName() + " \"" + presentation.getLabel() + "\"");
            System.out.print(figure.describe());
        }
    }
}

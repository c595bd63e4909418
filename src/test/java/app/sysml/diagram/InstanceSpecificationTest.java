/*
 * Checks which view the SysML figure factory builds for an instance specification, and how each
 * view shows the name label. The view is chosen from the classifiers the instance is typed by.
 * Each test creates an instance in the fixture model and wraps it in a presentation with fixed
 * bounds. It then asks the fixture for the figure on the block definition diagram and checks the
 * view class and the name label.
 */
package app.sysml.diagram;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.astah.jmodel.InstanceSpecificationPresentation;

import org.eclipse.uml2.uml.Classifier;
import org.eclipse.uml2.uml.InstanceSpecification;
import org.eclipse.uml2.uml.UMLPackage;
import org.junit.jupiter.api.Test;

class InstanceSpecificationTest {
    private final Fixture f = new Fixture();

    /**
     * Creates the instance as a packaged element of the fixture model and types it by every given
     * classifier, in order; passing no classifiers leaves it untyped.
     */
    private InstanceSpecification instance(String name, Classifier... classifiers) {
        InstanceSpecification instance = (InstanceSpecification) f.model.createPackagedElement(name, UMLPackage.Literals.INSTANCE_SPECIFICATION);
        instance.getClassifiers().addAll(java.util.List.of(classifiers));
        return instance;
    }

    /**
     * Fixed bounds give the figure a fully placed presentation; the tests only assert the view
     * class and the name label.
     */
    private InstanceElementView figure(InstanceSpecification instance) {
        return f.figure(f.bdd, new InstanceSpecificationPresentation(instance).setBounds(10, 20, 140, 40));
    }

    @Test
    void aValueInstanceShowsItsNameNotEditableInPlace() {
        InstanceElementView view = figure(instance("top", f.valueType("Speed")));
        assertEquals(InstanceSpecificationNode.class, view.getClass());
        assertEquals("top", view.nameLabel.getText());
        assertTrue(view.nameLabel.isVisible());
        assertFalse(view.nameLabel.isEditable());
    }

    @Test
    void structuredInstancesHideTheNameAndValueWinsOverStructured() {
        for (Classifier type : new Classifier[] { f.block("Car"), f.model.createOwnedClass("Driver", false) }) {
            InstanceElementView view = figure(instance("car", type));
            assertEquals(InstanceSpecificationView.class, view.getClass());
            assertFalse(view.nameLabel.isVisible());
        }
        // Typed by both a block and f.real, the instance still gets the value node, so the value
        // check takes precedence over the structured one.
        assertEquals(InstanceSpecificationNode.class, figure(instance("both", f.block("Car"), f.real)).getClass());
    }

    @Test
    void instancesOfNeitherKindAndOtherElementsGetTheBaseViewWithAnEditableName() {
        Classifier plainDataType = (Classifier) f.model.createPackagedElement("Raw", UMLPackage.Literals.DATA_TYPE);
        InstanceElementView view = figure(instance("raw", plainDataType));
        assertEquals(InstanceElementView.class, view.getClass());
        assertEquals("raw", view.nameLabel.getText());
        assertTrue(view.nameLabel.isEditable());
        // An untyped instance falls back to the base view, as do a null presentation and a
        // presentation that wraps a block instead of an instance specification.
        assertEquals(InstanceElementView.class, figure(instance("none")).getClass());
        assertEquals(InstanceElementView.class, new SysmlFigureFactory(f.bdd).createInstanceFigure(null).getClass());
        assertEquals(InstanceElementView.class, f.figure(f.bdd, new InstanceSpecificationPresentation(f.block("B"))).getClass());
    }

    @Test
    void theInstanceViewsShowTheElementsNameAndANullNameAsEmpty() {
        for (Classifier type : new Classifier[] { f.real, f.block("Car") }) {
            // The presentation's "label" is set to x, yet the text stays empty: the name is read
            // from the element, and a null name shows as "".
            InstanceElementView view = f.figure(f.bdd, new InstanceSpecificationPresentation(instance(null, type)).set("label", "x"));
            assertEquals("", view.nameLabel.getText());
        }
    }
}

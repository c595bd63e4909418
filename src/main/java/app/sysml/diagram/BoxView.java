package app.sysml.diagram;

/**
 * A rectangle: a node's body, a compartment frame or the pickable box under an icon.
 */
public class BoxView extends ContainerView {
}

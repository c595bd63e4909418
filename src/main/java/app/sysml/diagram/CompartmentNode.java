package app.sysml.diagram;

/**
 * The frame of a node's compartment area.
 */
public class CompartmentNode extends ContainerView {
}

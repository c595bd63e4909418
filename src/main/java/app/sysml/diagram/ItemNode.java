package app.sysml.diagram;

/**
 * A text row or label of a node: its text, its edit text (the name) and an optional type text.
 */
public class ItemNode extends ContainerView {
}

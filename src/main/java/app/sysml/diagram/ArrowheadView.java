package app.sysml.diagram;

/**
 * The head of an arrow: a small polygon, closed when filled.
 */
public class ArrowheadView extends PolygonView {

    public void setClosed(boolean closed) {
        setFillEnabled(closed);
    }
}

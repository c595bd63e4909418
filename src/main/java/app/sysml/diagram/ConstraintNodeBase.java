package app.sysml.diagram;

import java.util.ArrayList;
import java.util.List;

import net.astah.golf.geom2D.Point;
import net.astah.jmodel.LabelPresentation;
import net.astah.jmodel.Presentation;
import net.astah.jmodel.RectPresentation;
import net.astah.jmodel.ViewModel;

import net.astah.jomt.jutil.TextMetrics;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EContentAdapter;
import org.eclipse.uml2.uml.Element;

/**
 * The root of every node and link view. It keeps the view's model, its buttons and tools, and
 * listens to the model element (its contents and stereotype applications too), so a change in
 * the model reaches {@link #onModelChanged(Notifier, Object)}.
 */
public class ConstraintNodeBase extends ContainerView {
    protected ItemNode labelNode;
    protected ItemNode nameLabel;
    protected BoxView box;

    private final List<IconNode> buttons = new ArrayList<>();
    private final List<Notifier> listened = new ArrayList<>();
    private final EContentAdapter listener = new EContentAdapter() {
        @Override
        public void notifyChanged(Notification notification) {
            super.notifyChanged(notification);
            if (notification.getEventType() == Notification.REMOVING_ADAPTER) {
                // The element was destroyed, which strips its adapters.
                if (listened.contains(notification.getNotifier()) && notification.getOldValue() == this) {
                    releaseResources();
                }
            } else if (!notification.isTouch() && !getChildren().isEmpty()) {
                // A view not built yet has nothing to refresh.
                onModelChanged((Notifier) notification.getNotifier(), notification.getFeature());
            }
        }
    };

    public ConstraintNodeBase() {
    }

    public ConstraintNodeBase(Presentation presentation) {
        setModel(new ElementRef(presentation == null ? null : presentation.getElement(), presentation));
    }

    @Override
    public void setModel(Object model) {
        super.setModel(model);
        EObject element = model instanceof ViewModel ? ((ViewModel) model).getElement() : null;
        if (!listened.isEmpty() && listened.get(0) == element) {
            return;
        }
        List<Notifier> old = new ArrayList<>(listened);
        listened.clear();
        for (Notifier notifier : old) {
            notifier.eAdapters().remove(listener);
        }
        if (element != null) {
            listened.add(element);
            if (element instanceof Element) {
                listened.addAll(((Element) element).getStereotypeApplications());
            }
            for (Notifier notifier : listened) {
                notifier.eAdapters().add(listener);
            }
        }
    }

    public ElementRef getElementRef() {
        return (ElementRef) getModel();
    }

    public Presentation getPresentation() {
        return ((ViewModel) getModel()).getPresentation();
    }

    /** Called when the element, one of its contents or its stereotype applications changes. */
    public void onModelChanged(Notifier notifier, Object feature) {
        update();
    }

    public void update() {
    }

    // Hooks a view fills in; the base has nothing of its own to do in them.

    protected void initialize() {
    }

    protected void createChildren() {
    }

    public void updateState() {
    }

    public void setDepths() {
    }

    public void setFlags() {
    }

    public void updateDepths() {
    }

    public void applyStyle() {
    }

    protected void updateTools() {
    }

    /** Removes every child figure; runs when the element is destroyed. */
    protected void releaseResources() {
        for (ContainerView child : new ArrayList<>(getChildren())) {
            removeChild(child);
        }
        buttons.clear();
    }

    /**
     * The box at the presentation's bounds and the name label inset 10 at the given top, both
     * made on first use and shown with the presentation, one and two depth steps below the view.
     */
    protected void layoutNamedBox(RectPresentation presentation, String name, double labelTop) {
        setDepth(presentation.getDepth());
        if (box == null) {
            box = addModelChild(new BoxView());
            nameLabel = addModelChild(new ItemNode());
        }
        Point location = presentation.getLocation();
        box.setBounds(location.x, location.y, presentation.getWidth(), presentation.getHeight());
        box.setVisible(presentation.isShown());
        box.setDepth(getDepth() - 1);
        nameLabel.setText(name);
        nameLabel.setFont(presentation.getFont());
        nameLabel.setVisible(presentation.isShown());
        nameLabel.setBounds(location.x + 10, labelTop, presentation.getWidth() - 20, TextMetrics.stringHeight(presentation.getFont(), name));
        nameLabel.setDepth(getDepth() - 2);
    }

    /** Adds a child figure that shows this view's model. */
    protected <T extends ContainerView> T addModelChild(T figure) {
        figure.setModel(getModel());
        addChild(figure);
        return figure;
    }

    protected void layoutChildren() {
        layoutTop();
        layoutBottom();
    }

    /** The label goes where its own label presentation is, when it has one. */
    protected void layoutTop() {
        if (labelNode != null && labelNode.getModel() instanceof ViewModel) {
            Presentation p = ((ViewModel) labelNode.getModel()).getPresentation();
            if (p instanceof LabelPresentation && p != getPresentation()) {
                LabelPresentation lp = (LabelPresentation) p;
                labelNode.setBounds(lp.getLocation().x + lp.getOffset().x, lp.getLocation().y + lp.getOffset().y,
                        lp.getWidth(), lp.getHeight());
            }
        }
    }

    /** The view's own bounds cover its visible children. */
    protected void layoutBottom() {
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (ContainerView child : getChildren()) {
            if (child.isVisible() && (child.width > 0 || child.height > 0)) {
                minX = Math.min(minX, child.x);
                minY = Math.min(minY, child.y);
                maxX = Math.max(maxX, child.x + child.width);
                maxY = Math.max(maxY, child.y + child.height);
            }
        }
        if (minX <= maxX) {
            setBounds(minX, minY, maxX - minX, maxY - minY);
        }
    }

    /** Visible items never overlap: each starts at or below the end of the one before. */
    protected void layoutItems(List<? extends ContainerView> items) {
        double bottom = -Double.MAX_VALUE;
        for (ContainerView item : items) {
            if (item.isVisible()) {
                if (item.y < bottom) {
                    item.y = bottom;
                }
                bottom = item.y + item.height;
            }
        }
    }

    // Buttons and tools: one list.

    protected List<IconNode> getButtons() {
        return buttons;
    }

    protected void addButton(IconNode button) {
        if (!buttons.contains(button)) {
            buttons.add(button);
        }
        addChild(button);
    }

    protected void showButton(IconNode button) {
        button.setVisible(true);
        button.setPickable(true);
    }

    protected void removeButton(IconNode button) {
        if (button != null) {
            buttons.remove(button);
            removeChild(button);
        }
    }

    protected void setButtonDepth(int depth) {
        for (IconNode button : buttons) {
            button.setDepth(depth);
        }
    }
}

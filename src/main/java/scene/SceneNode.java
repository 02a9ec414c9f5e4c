package scene;

import core.SceneVisitor;

/** A node of the scene tree: one parent, and a dirty flag. */
public class SceneNode {

    private SceneNode parent;
    private boolean dirty;

    public SceneNode getParent() {
        return parent;
    }

    public void setParent(ChildGroup parent) {
        this.parent = parent;
    }

    /** Detaches the node from its parent and clears its dirty flag. */
    public void reset() {
        parent = null;
        dirty = false;
    }

    public void visit(SceneVisitor visitor) {
        visitor.visit(this);
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}

package scene;

import java.util.ArrayList;

import core.SceneVisitor;

public class ChildGroup extends SceneNode {

    public ArrayList<SceneNode> children = new ArrayList<>();

    public void addChild(SceneNode c) {
        children.add(c);
        // The child is taken out of the old parent's list without a reset, so its own children
        // are kept; the new parent link is set last.
        if (c.getParent() != null) {
            ((ChildGroup) c.getParent()).children.remove(c);
        }
        c.setParent(this);
    }

    public ArrayList<SceneNode> getChildren() {
        return children;
    }

    public void refreshTree() {
        if (children == null) return;
        int count = children.size();
        for (int i = 0; i < count; i++) {
            SceneNode gl = children.get(i);
            if (gl instanceof ChildGroup) ((ChildGroup) gl).refreshTree();
        }
    }

    @Override
    public void reset() {
        children.clear();
        super.reset();
    }

    /**
     * Removing a child also resets it; a ChildGroup child loses its own children too.
     */
    public void removeChild(SceneNode c)
    {
        children.remove(c);
        c.reset();
    }

    public void removeAllChildren()
    {
        // Unlike removeChild, the children are dropped without reset and keep their parent link.
        children.clear();
    }

    @Override
    public void visit(SceneVisitor visitor) {
        super.visit(visitor);

        int count = children.size();
        for (int i = 0; i < count; i++) children.get(i).visit(visitor);
    }
}

package scene;

/** A node that holds its children in an array, the first childCount slots in use. */
public class SceneGroup extends SceneNode {

    protected SceneNode[] children = new SceneNode[0];
    protected int childCount;

    public void onUpdate(SceneContainer context) {
    }
}

package core;

import scene.SceneNode;

/** Called once for each node of a scene tree that is walked. */
public interface SceneVisitor {
    void visit(SceneNode node);
}

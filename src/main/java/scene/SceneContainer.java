/*
 * Empty marker interface; SceneGroup.onUpdate takes one as its context argument.
 */
package scene;

public interface SceneContainer {
}

/*
 * Tests SceneNode, ChildGroup and RootGroup: moving a child to a new parent, a parent-first
 * depth-first visit, what removeChild resets and what removeAllChildren keeps, and RootGroup
 * looking only at the used slots of its children array.
 */
package scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class SceneTreeTest {

    @Test
    public void childMovesToItsNewParentAndTheTreeIsVisitedParentFirst() {
        ChildGroup first = new ChildGroup();
        ChildGroup second = new ChildGroup();
        SceneNode leaf = new SceneNode();
        SceneNode other = new SceneNode();
        first.addChild(leaf);
        first.addChild(other);
        // Adding leaf to second takes it out of first, so a node has one parent at a time.
        second.addChild(leaf);

        assertEquals(Arrays.asList(other), first.getChildren());
        assertEquals(Arrays.asList(leaf), second.getChildren());
        assertSame(second, leaf.getParent());

        ChildGroup root = new ChildGroup();
        root.addChild(first);
        root.addChild(second);
        List<SceneNode> seen = new ArrayList<>();
        // The visit is pre-order: root, then first and its child other, then second and its child
        // leaf.
        root.visit(seen::add);
        assertEquals(Arrays.asList(root, first, other, second, leaf), seen);
    }

    @Test
    public void removingAChildResetsItButRemoveAllKeepsTheLinks() {
        ChildGroup parent = new ChildGroup();
        ChildGroup group = new ChildGroup();
        SceneNode grandchild = new SceneNode();
        group.addChild(grandchild);
        parent.addChild(group);
        group.setDirty(true);

        // removeChild clears the parent link and the dirty flag, and also empties the removed
        // group's own children.
        parent.removeChild(group);
        assertNull(group.getParent());
        assertFalse(group.isDirty());
        assertTrue(group.getChildren().isEmpty());

        parent.addChild(grandchild);
        // removeAllChildren empties the list but leaves each child's parent pointing at parent.
        parent.removeAllChildren();
        assertTrue(parent.getChildren().isEmpty());
        assertSame(parent, grandchild.getParent());
    }

    @Test
    public void rootMarksOnlyItsUsedSlotsDirtyAndLooksAtDirectChildren() {
        RootGroup root = new RootGroup();
        SceneNode a = new SceneNode();
        SceneNode b = new SceneNode();
        ChildGroup c = new ChildGroup();
        SceneNode grandchild = new SceneNode();
        c.addChild(grandchild);
        // The array has four slots but childCount is 3, so b at index 3 is outside the used range
        // and the null at index 1 is passed over.
        root.children = new SceneNode[] {a, null, c, b};
        root.childCount = 3;

        // onUpdate marks only direct children in used slots; neither b nor the grandchild changes.
        root.onUpdate(null);
        assertTrue(a.isDirty());
        assertTrue(c.isDirty());
        assertFalse(b.isDirty());
        assertFalse(grandchild.isDirty());

        assertTrue(root.hasAnyChildIn(new HashSet<>(Arrays.asList(c))));
        // Only used slots count, so b beyond childCount and the grandchild do not match.
        assertFalse(root.hasAnyChildIn(new HashSet<>(Arrays.asList(b, grandchild))));
        root.childCount = 0;
        // With childCount 0, no slot is used and even a's set gives false.
        assertFalse(root.hasAnyChildIn(new HashSet<>(Arrays.asList(a))));

        // onUpdate does not mark the root itself, while setDirty does.
        assertFalse(root.isDirty());
        root.setDirty(true);
        assertTrue(root.isDirty());
    }
}

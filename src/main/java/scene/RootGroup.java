/*
 * A top-level scene group that marks its direct children dirty on every update and can test
 * whether any direct child is in a given set. Only the first childCount slots of the inherited
 * children array are visited.
 */
package scene;

import java.util.HashSet;

import tracking.ChangeSupport.ChangeListener;
import tracking.ChangeSupport.ChangeTracker;

public class RootGroup extends SceneGroup
{
	private int m_iCachedWidth = 0;
	private int m_iCachedHeight = 0;

	private int m_iOffsetX = 0;
	private int m_iOffsetY = 0;

	private int m_iPaddingLeft = 0;
	private int m_iPaddingTop = 0;

	private int m_iPaddingRight = 0;
	private int m_iPaddingBottom = 0;

	private boolean m_bDirty = false;

	private int m_iMeasuredWidth = 0;
	private int m_iMeasuredHeight = 0;

	protected ChangeTracker tracker = new ChangeTracker();
	ChangeListener m_listener = null;

	@Override
	public void onUpdate(SceneContainer context)
	{
		markChildrenDirty();
	}

	public void markChildrenDirty()
	{
		for (int i = 0; i < childCount; i++)
		{
			SceneNode node = children[i];
			// Empty slots are skipped, and only direct children are flagged, not deeper
			// descendants.
			if (node != null) node.setDirty(true);
		}
	}

	public boolean hasAnyChildIn(HashSet<SceneNode> dirtyNodeSet)
	{
		for (int i = 0; i < childCount; i++)
		{
			if (dirtyNodeSet.contains(children[i])) return true;
		}

		return false;
	}

	public boolean isDirty() { return super.isDirty(); }
}

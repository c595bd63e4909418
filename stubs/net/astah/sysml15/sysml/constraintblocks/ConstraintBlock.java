// Stand-in for the host modeling tool's SysML profile (the host tool is absent here).
package net.astah.sysml15.sysml.constraintblocks;

import net.astah.sysml15.sysml.blocks.Block;

/** A ConstraintBlock is a kind of Block (its stereotype generalizes Block). */
public interface ConstraintBlock extends Block {
}

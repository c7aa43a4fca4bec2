package com.talrero.optimize.event.common;

/**
 * The kinds of node in a hierarchy: a hierarchy level, a dimension join and a transaction node.
 */
public enum HierarchyNodeType {
    HIERARCHY_SETTING,
    JOIN_SETTING,
    TXN_SETTING
}

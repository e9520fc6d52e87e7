/*
 * Lists the node kinds that each domain class sets on itself when it is built.
 */
package gr.cyvarix.plist.xml.domain;

/**
 * Kind of a plist node, one per element type the parser builds.
 */
public enum PListObjectType {
    ARRAY, DICT, REAL, INTEGER, STRING, TRUE, FALSE;
}

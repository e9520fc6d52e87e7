/*
 * Maps keys to child nodes in a HashMap and tags the node DICT when it is built. putConfig stores
 * a node under a key, replacing any node already there, and each getter reads back what was stored
 * under that key.
 */
package gr.cyvarix.plist.xml.domain;

import java.util.HashMap;
import java.util.Map;

/**
 * Plist dict node. The getters return null for a missing key; the typed ones cast, so a node of
 * another type under the key throws ClassCastException.
 */
public class Dict extends PListObject {
    private static final long serialVersionUID = 4619317265143702410L;
    protected Map<java.lang.String, PListObject> configMap;

    public Dict() {
	setType(PListObjectType.DICT);
	configMap = new HashMap<java.lang.String, PListObject>();
    }

    public void putConfig(java.lang.String key, PListObject value) {
	configMap.put(key, value);
    }

    /**
     * E is inferred at each call site, so the unchecked cast itself never fails here; a wrong type
     * only shows where the result is used as E.
     */
    @SuppressWarnings("unchecked")
    public <E extends PListObject> E getConfigurationObject(java.lang.String key) {
	return (E) configMap.get(key);
    }

    /**
     * The unqualified String and Integer return types resolve to same-package types before
     * java.lang, which is why the keys are spelled java.lang.String.
     */
    public String getConfiguration(java.lang.String key) {
	return (String) configMap.get(key);
    }

    public Integer getConfigurationInteger(java.lang.String key) {
	return (Integer) configMap.get(key);
    }

    public Array getConfigurationArray(java.lang.String key) {
	return (Array) configMap.get(key);
    }

}

package com.melnoria.obj;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A named command on the bus between the game and its plugins. Send hands it to every listener
 * registered under its name, in the order they were registered.
 */
public class QKCommand {
    private static final Map<String, List<QKCommandListener>> listeners = new HashMap<>();

    private final String name;
    private final Map<String, Object> params = new HashMap<>();

    public QKCommand(String name) {
        this.name = name;
    }

    public static void RegListener(String name, QKCommandListener listener) {
        listeners.computeIfAbsent(name, k -> new ArrayList<>()).add(listener);
    }

    /**
     * Adding a parameter under a name that is already set replaces its value.
     */
    public void AddParam(String key, Object value) {
        params.put(key, value);
    }

    public String getParam(String key) {
        return (String) params.get(key);
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void Send() {
        for (QKCommandListener listener : listeners.getOrDefault(name, Collections.emptyList())) {
            listener.OnCommand(this);
        }
    }
}

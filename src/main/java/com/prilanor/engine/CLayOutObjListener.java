package com.prilanor.engine;

import org.w3c.dom.Node;

/**
 * Handed to CLayoutObjXNA by its caller to create, load, initialise, draw and dispose layout objects.
 */
public interface CLayOutObjListener {
	CLayoutObjXNA getNewInstance(GameActivity mainGame);

	void onLoadElement(String name, CLayoutObjXNA obj, Node node);

	void onInitElement(CLayoutObjXNA obj);

	void onDrawElement(CLayoutObjXNA obj, Color defaultSceneColor);

	void dispose(CLayoutObjXNA obj);
}

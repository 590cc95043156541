/*
 * Keeps a LinkedList of untyped items that can be added at either end and taken only from the
 * front.
 */
package com.mg.dspsc.anchor;

import java.util.LinkedList;

public class MessageQueue {


	private LinkedList items;
	
	public MessageQueue() {
		items = new LinkedList();
	}

	public void pushFirst(Object item){
		items.addFirst(item);
	}
	
	public void pushLast(Object item){
		items.addLast(item);
	}
	
	public int size(){
		return items.size();
	}
	
	public void clear(){
		items.clear();
	}
	
	/**
	 * An empty queue returns a fixed message string here, while peekFirst throws on empty.
	 */
	public Object pop(){
		if(!items.isEmpty()){
			return items.removeFirst();
		}
		return "队列为空";
	}

	public Object peekFirst(){
	    return items.getFirst();
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}
}

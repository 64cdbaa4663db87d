/*
 * Bus event whose constructor ignores its id; subscribers react to the type alone.
 */
package com.dalvevel.the.hell.are.you;

public class AnswerAvailableEvent{
    public AnswerAvailableEvent(int id){

    }
}

package com.renvotec.goingnews.app;

/*
 这里存放 EventBus Tag
 */
public interface EventBusTags {
}

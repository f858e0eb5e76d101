/*
 * Plain three-constant enum of keyword statuses without fields or methods.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.enums;

/**
 * Keywords status received
 */
public enum KeywordStatus
{
    NO_KEYWORD_SPOKEN,
    KEYWORD_FROM_PERSON,
    KEYWORD_NOT_FROM_PERSON
}

package com.tencent.msdk.remote.api;

/**
 * Stand-in for the publisher SDK (MSDK), a sign-in service that is not rebuilt here: the answer
 * to a friends or profile query.
 */
public class RelationRet {
}

package com.baidu.navisdk.model;

/**
 * Stand-in for the navigation SDK's route-plan model: not the real SDK.
 * Only the node of the point being selected; the stand-in keeps nothing of where it was picked from.
 */
public class RoutePlanModel {
    public static class Node {
        public void setFrom(int from) {
        }
    }

    private final Node pointSelectNode = new Node();

    public Node getPointSelectNode() {
        return pointSelectNode;
    }
}

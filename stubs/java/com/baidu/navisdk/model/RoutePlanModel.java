package com.baidu.navisdk.model;

/**
 * Stand-in for the navigation SDK's route-plan model: not the real SDK.
 * Only the node of the point being selected, which records where it was picked from.
 */
public class RoutePlanModel {
    public static class Node {
        private int from;

        public void setFrom(int from) {
            this.from = from;
        }

        public int getFrom() {
            return from;
        }
    }

    private final Node pointSelectNode = new Node();

    public Node getPointSelectNode() {
        return pointSelectNode;
    }
}

package app.error.model;

public class StateSpecD extends StateSpecA {
}

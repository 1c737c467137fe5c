package config;

/**
 * The mode the debug screen's environment choice is made in; stored beside the choice.
 */
public enum EnvironmentMode {
    TEST_MODE
}

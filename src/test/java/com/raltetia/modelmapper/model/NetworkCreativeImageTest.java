/*
 * Decodes with kotlinx.serialization's default Json. All four string fields give a value equal to
 * the constructed one, while leaving out alt makes decoding throw SerializationException, so alt
 * has no default.
 */
package com.raltetia.modelmapper.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import kotlinx.serialization.SerializationException;
import kotlinx.serialization.json.Json;
import org.junit.Test;

public class NetworkCreativeImageTest {

  @Test
  public void decodesAllFourFieldsAndFailsWhenOneIsMissing() {
    NetworkCreativeImage image = Json.Default.decodeFromString(NetworkCreativeImage.Companion.serializer(),
        "{\"light\":\"l.png\",\"dark\":\"d.png\",\"alt\":\"Cup\",\"title\":\"Drink\"}");
    assertEquals(new NetworkCreativeImage("l.png", "d.png", "Cup", "Drink"), image);

    assertThrows(SerializationException.class, () -> Json.Default.decodeFromString(
        NetworkCreativeImage.Companion.serializer(), "{\"light\":\"l.png\",\"dark\":\"d.png\",\"title\":\"Drink\"}"));
  }
}

/*
 * Shape has two implementations, Square and Circle, so a call to area() through the interface can
 * reach either. Each one computes the area from its single final field.
 */
package example;

interface Shape {
    int area();
}

class Square implements Shape {
    private final int side;

    Square(int side) {
        this.side = side;
    }

    public int area() {
        return side * side;
    }
}

class Circle implements Shape {
    private final int radius;

    Circle(int radius) {
        this.radius = radius;
    }

    public int area() {
        return 3 * radius * radius;
    }
}

example.Main.main_15c48	<example.Square: void <init>(int)>	i	side_init
